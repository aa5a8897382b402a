/*
 * Moves bytes between an okio Buffer and a FileChannel at absolute file positions, looping because
 * transferFrom and transferTo may move fewer bytes than asked; these calls leave the channel's own
 * position unchanged.
 */
package media.proxy;

import java.io.IOException;
import java.nio.channels.FileChannel;

import okio.Buffer;

final class ChannelTransfer {

    private final FileChannel channel;

    ChannelTransfer(FileChannel channel) {
        this.channel = channel;
    }

    public void writeAt(long writePosition, Buffer buffer, long byteCount) throws IOException {
        // The count must fit in what the buffer holds; the written bytes are consumed from the
        // buffer.
        if (byteCount < 0 || byteCount > buffer.size()) throw new IndexOutOfBoundsException();
        while (byteCount > 0) {
            long bytesWritten = channel.transferFrom(buffer, writePosition, byteCount);
            writePosition += bytesWritten;
            byteCount -= bytesWritten;
        }
    }

    public void readAt(long readPosition, Buffer buffer, long byteCount) throws IOException {
        // Each pass appends what it read to the buffer and moves the file position forward by that
        // amount.
        if (byteCount < 0) throw new IndexOutOfBoundsException();
        while (byteCount > 0) {
            long bytesRead = channel.transferTo(readPosition, byteCount, buffer);
            readPosition += bytesRead;
            byteCount -= bytesRead;
        }
    }

}
