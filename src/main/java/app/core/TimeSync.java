package app.core;

/** Server time: the device clock until a server reply sets the offset. */
public class TimeSync {

    private static final TimeSync instance = new TimeSync();

    private long offset = 0;

    public static TimeSync getInstance() {
        return instance;
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Keeps only the difference: a server 1000 ms ahead gives an offset of 1000, added to every
     * later read.
     */
    public void setServerTime(long serverMillis) {
        offset = serverMillis - System.currentTimeMillis();
    }
}
