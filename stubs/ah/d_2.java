// Stands in for the I/O library's sink: takes bytes from a buffer.
package ah;

import java.io.Closeable;
import java.io.IOException;

public interface d_2 extends Closeable {

    void a(e_2 source, long byteCount) throws IOException;

    @Override
    void close() throws IOException;
}
