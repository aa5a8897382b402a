// Stands in for the I/O library's byte buffer.
package ah;

import java.io.EOFException;
import java.util.Arrays;

public final class e_2 {
    private byte[] data = new byte[0];

    public e_2 write(byte[] bytes) {
        byte[] grown = Arrays.copyOf(data, data.length + bytes.length);
        System.arraycopy(bytes, 0, grown, data.length, bytes.length);
        data = grown;
        return this;
    }

    public long size() {
        return data.length;
    }

    public byte[] readByteArray(long byteCount) throws EOFException {
        if (byteCount > data.length) throw new EOFException();
        byte[] out = Arrays.copyOf(data, (int) byteCount);
        data = Arrays.copyOfRange(data, (int) byteCount, data.length);
        return out;
    }
}
