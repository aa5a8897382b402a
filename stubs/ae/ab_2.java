// Stands in for the HTTP client's request body.
package ae;

import java.io.IOException;

public abstract class ab_2 {

    public abstract long contentLength();

    public abstract void a(ah.t_2 sink) throws IOException;
}
