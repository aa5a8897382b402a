// Stands in for the HTTP client's stream allocation: the connection an exchange runs on.
package h;

public final class g_2 {
    private final a_2 connection;
    private boolean noNewStreams;

    public g_2(a_2 connection) {
        this.connection = connection;
    }

    public void noNewStreams() {
        noNewStreams = true;
    }

    public a_2 bK() {
        return connection;
    }
}
