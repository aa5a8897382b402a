/*
 * Keys under which the SDK's parts post events on EventBus.
 */
package app.events;

public enum EventId {
    BILLING_EVENT,
    SYNC_EVENT,
    PURCHASE_STATE,
    ON_RESUME,
    ON_PAUSE
}
