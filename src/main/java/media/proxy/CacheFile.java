/*
 * Copies one upstream Source into a cache file while several readers consume it at once. The file
 * begins with a 32-byte header made of a marker and two longs, the metadata position and size;
 * body bytes start at offset 32, and the metadata is appended after the body. create truncates the
 * file and writes a placeholder header, reads pull from upstream on demand, and commit writes the
 * metadata and then the marker header once upstream is exhausted, which is the header open checks
 * for. Readers share upstreamPos, the window, complete and the upstreamReader slot under the
 * CacheFile monitor, and the file is closed when the last reader closes.
 */
package media.proxy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.strings.StringDecoder;
import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;
import okhttp3.internal.Util;

final class CacheFile {

    static final ByteString MAGIC_HEADER = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{},
            ""));
    static final ByteString EMPTY_HEADER = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));

    private static final long HEADER_SIZE = 32;

    private static final int STATE_READING = 1;
    private static final int STATE_DONE = 2;

    /**
     * Number of open CacheSource objects; newSource increments it, and the close that brings it to
     * zero closes the file.
     */
    int sourceCount;
    /**
     * Scratch buffer for upstream reads, touched only by the thread that holds the upstreamReader
     * slot.
     */
    final Buffer buffer = new Buffer();
    Source upstream;
    /**
     * The most recent bytes from upstream, at most bufferMaxSize, so readers just behind the
     * writer are served from memory instead of disk.
     */
    final Buffer window = new Buffer();
    /**
     * Thread currently reading from upstream, or null; guarded by the CacheFile monitor.
     */
    Thread upstreamReader;
    RandomAccessFile file;
    private final ByteString metadata;
    /**
     * Body bytes fetched and written so far; for a file from open it is the stored body length.
     */
    long upstreamPos;
    /**
     * True once upstream is exhausted, or from the start when there is no upstream.
     */
    boolean complete;
    final long bufferMaxSize;

    private CacheFile(RandomAccessFile file, Source upstream, long upstreamPos,
                      ByteString metadata, long bufferMaxSize) {
        this.file = file;
        this.upstream = upstream;
        this.complete = upstream == null;
        this.upstreamPos = upstreamPos;
        this.metadata = metadata;
        this.bufferMaxSize = bufferMaxSize;
    }

    public static CacheFile create(File file, Source upstream, ByteString metadata,
                                   long bufferMaxSize) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
        CacheFile source = new CacheFile(raf, upstream, 0, metadata, bufferMaxSize);
        // Discards any earlier content before writing EMPTY_HEADER with -1 position and size; open
        // accepts only a file whose header starts with MAGIC_HEADER, which commit writes last.
        raf.setLength(0);
        source.writeHeader(EMPTY_HEADER, -1, -1);
        return source;
    }

    public static CacheFile open(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
        ChannelTransfer channel = new ChannelTransfer(raf.getChannel());

        Buffer headerBuffer = new Buffer();
        channel.readAt(0, headerBuffer, HEADER_SIZE);
        if (!headerBuffer.readByteString(MAGIC_HEADER.size()).equals(MAGIC_HEADER)) {
            raf.close();
            throw new IOException(StringDecoder.decode(new byte[]{}, ""));
        }
        // The metadata position equals the committed body length, since commit stores the metadata
        // directly after the body.
        long metadataPos = headerBuffer.readLong();
        long metadataSize = headerBuffer.readLong();

        Buffer metadataBuffer = new Buffer();
        channel.readAt(metadataPos + HEADER_SIZE, metadataBuffer, metadataSize);
        ByteString metadataHash = metadataBuffer.readByteString();

        // No upstream means complete is true at once, and with upstreamPos set to the body length
        // and an empty window every read is served from disk.
        return new CacheFile(raf, null, metadataPos, metadataHash, 0);
    }

    private void writeHeader(ByteString header, long metadataPos, long metadataSize)
            throws IOException {
        Buffer headerBuffer = new Buffer();
        headerBuffer.write(header);
        headerBuffer.writeLong(metadataPos);
        headerBuffer.writeLong(metadataSize);
        // The header bytes plus two 8-byte longs must add up to exactly 32, or this throws before
        // anything is written.
        if (headerBuffer.size() != HEADER_SIZE) throw new IllegalArgumentException();
        new ChannelTransfer(file.getChannel()).writeAt(0, headerBuffer, HEADER_SIZE);
    }

    private void writeMetadata(long upstreamSize) throws IOException {
        Buffer metadataBuffer = new Buffer();
        metadataBuffer.write(metadata);
        new ChannelTransfer(file.getChannel())
                .writeAt(HEADER_SIZE + upstreamSize, metadataBuffer, metadata.size());
    }

    /**
     * Metadata is written and forced to disk before the header that points to it, and that header
     * is forced too, so the marker is never stored ahead of its metadata.
     */
    void commit(long upstreamSize) throws IOException {
        writeMetadata(upstreamSize);
        file.getChannel().force(false);
        writeHeader(MAGIC_HEADER, upstreamSize, metadata.size());
        file.getChannel().force(false);
        // Set under the monitor so readers woken by the notifyAll in read's finally block see that
        // the stream has ended.
        synchronized (CacheFile.this) {
            complete = true;
        }
        Util.closeQuietly(upstream);
        upstream = null;
    }

    boolean isClosed() {
        return file == null;
    }

    public ByteString getMetadata() {
        return metadata;
    }

    /**
     * Returns null once the last source has closed the file; every returned source must be closed
     * for the file to be released.
     */
    public Source newSource() {
        synchronized (CacheFile.this) {
            if (file == null) return null;
            sourceCount++;
        }
        return new CacheSource();
    }

    class CacheSource implements Source {

        /**
         * This source's offset within the body, not counting the 32-byte header.
         */
        private long sourcePos;

        private final Timeout timeoutState = new Timeout();

        private ChannelTransfer channel;

        private CacheSource() {
            channel = new ChannelTransfer(file.getChannel());
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // close sets channel to null, so a read after close throws.
            if (channel == null) {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
            }

            int state;
            long upstreamBytesRead = 0L;
            long upstreamSize;
            synchronized (CacheFile.this) {
                // Under the monitor, decides whether to end the stream, take the upstream reader
                // role, wait, copy from the window, or fall through to a disk read.
                while (true) {
                    upstreamSize = upstreamPos;
                    if (sourcePos == upstreamSize) {
                        if (complete) return -1;

                        // Only one source reads from upstream at a time; the others wait for it.
                        if (upstreamReader == null) {
                            upstreamReader = Thread.currentThread();
                            state = STATE_READING;
                            break;
                        }

                        // Releases the monitor while waiting and applies this source's Timeout;
                        // woken by the notifyAll after the current upstream read ends.
                        timeoutState.waitUntilNotified(CacheFile.this);
                        continue;
                    }

                    // The in-memory window holds only the most recent upstream bytes.
                    long upstreamStartPos = upstreamSize - window.size();
                    if (sourcePos < upstreamStartPos) {
                        state = STATE_DONE;
                        break;
                    }

                    // Example: upstreamPos 1000 with a 300-byte window gives upstreamStartPos 700,
                    // so a source at 650 reads from disk, while one at 800 copies from window
                    // offset 100, up to 200 bytes.
                    long windowStartPos = sourcePos - upstreamStartPos;
                    upstreamBytesRead = Math.min(byteCount, upstreamSize - sourcePos);
                    window.copyTo(sink, windowStartPos, upstreamBytesRead);
                    sourcePos += upstreamBytesRead;
                    return upstreamBytesRead;
                }
            }

            if (state == STATE_DONE) {
                // The disk read runs outside the lock; bytes below upstreamPos are already on
                // disk, so they can be read while the writer appends.
                upstreamBytesRead = Math.min(byteCount, upstreamSize - sourcePos);
                channel.readAt(HEADER_SIZE + sourcePos, sink, upstreamBytesRead);
                sourcePos += upstreamBytesRead;
                return upstreamBytesRead;
            }

            try {
                // The upstream read happens outside the lock, so other sources can still serve
                // window or disk reads while this one fetches.
                long read = upstream.read(buffer, bufferMaxSize);
                if (read == -1) {
                    // upstreamSize is now the final body length, so it becomes the metadata
                    // position.
                    commit(upstreamSize);
                    return -1;
                }
                // This source takes at most byteCount bytes, but every byte read goes to the file
                // and window so other sources can catch up.
                upstreamBytesRead = Math.min(read, byteCount);
                buffer.copyTo(sink, 0, upstreamBytesRead);
                sourcePos += upstreamBytesRead;

                // A copy is written because writeAt drains the buffer it is given, and buffer is
                // still needed for the window below.
                channel.writeAt(HEADER_SIZE + upstreamSize, buffer.copy(), read);

                synchronized (CacheFile.this) {
                    // Writing into the window drains buffer, leaving it empty for the next
                    // upstream read.
                    window.write(buffer, read);
                    if (window.size() > bufferMaxSize) {
                        window.skip(window.size() - bufferMaxSize);
                    }
                    // upstreamPos advances only after the file and window hold the new bytes, so
                    // no source is told about bytes that are not stored yet.
                    upstreamPos += read;
                }
            } finally {
                // Runs even when upstream or commit throws, so the reader slot is released and
                // waiting sources wake up.
                synchronized (CacheFile.this) {
                    upstreamReader = null;
                    CacheFile.this.notifyAll();
                }
            }
            return upstreamBytesRead;
        }

        @Override
        public Timeout timeout() {
            return timeoutState;
        }

        @Override
        public void close() throws IOException {
            // Closing twice does nothing, so sourceCount is decremented only once per source.
            if (channel == null) return;
            channel = null;

            RandomAccessFile fileToClose = null;
            synchronized (CacheFile.this) {
                sourceCount--;
                if (sourceCount == 0) {
                    fileToClose = file;
                    file = null;
                }
            }
            // The file is closed outside the lock by the last source, after file was set to null
            // so newSource refuses new readers.
            if (fileToClose != null) {
                Util.closeQuietly(fileToClose);
            }
        }
    }
}
