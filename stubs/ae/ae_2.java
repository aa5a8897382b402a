// Stands in for the HTTP client's response body.
package ae;

public abstract class ae_2 {

    public abstract long contentLength();
}
