// Stands in for the HTTP client's utilities: the empty response body.
package ac;

import ae.ae_2;

public final class a_2 {

    public static final ae_2 oT = new ae_2() {
        @Override
        public long contentLength() {
            return 0;
        }
    };
}
