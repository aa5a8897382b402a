// Stands in for the I/O library's entry point: wraps a sink in a buffered sink.
package ah;

public final class aa_2 {

    public static t_2 g(d_2 sink) {
        return new t_2(sink);
    }
}
