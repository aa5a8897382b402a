package app.request;

/** What a SYNC_EVENT tells has been brought up to date. */
public class SyncEvents {

    /**
     * The payload of a SYNC_EVENT; product sync is the only kind.
     */
    public enum SyncEventType {
        SYNC_PRODUCTS
    }
}
