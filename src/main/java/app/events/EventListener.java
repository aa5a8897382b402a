/*
 * Called by EventBus.post with the posted id and its parameter.
 */
package app.events;

public interface EventListener {
    void onEvent(EventId eventId, Object param);
}
