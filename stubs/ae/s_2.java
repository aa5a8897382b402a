// Stands in for the HTTP client's interceptor and its chain.
package ae;

import java.io.IOException;

public interface s_2 {

    ad_2 a(a_2 chain) throws IOException;

    interface a_2 {
    }
}
