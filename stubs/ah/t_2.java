// Stands in for the I/O library's buffered sink: gathers writes and hands them to its sink on close.
package ah;

import java.io.IOException;

public final class t_2 {
    private final e_2 buffer = new e_2();
    private final d_2 sink;

    t_2(d_2 sink) {
        this.sink = sink;
    }

    public t_2 write(byte[] bytes) {
        buffer.write(bytes);
        return this;
    }

    public void close() throws IOException {
        try {
            if (buffer.size() > 0) sink.a(buffer, buffer.size());
        } finally {
            sink.close();
        }
    }
}
