// Stands in for the I/O library's forwarding sink: hands everything on to its delegate.
package ah;

import java.io.IOException;

public abstract class z_2 implements d_2 {
    private final d_2 delegate;

    public z_2(d_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(e_2 source, long byteCount) throws IOException {
        delegate.a(source, byteCount);
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
