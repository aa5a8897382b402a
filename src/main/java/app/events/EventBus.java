/*
 * Keeps one shared EventBus that maps each EventId to its listeners. register adds a listener once
 * per id. post copies that id's list while holding the lock, then calls each listener on the
 * posting thread after the lock is released.
 */
package app.events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;

    /**
     * Every read and write of this map goes through its own monitor.
     */
    final Map<EventId, List<EventListener>> subscribers = new ArrayMap<>();

    public static synchronized EventBus getInstance() {
        if(instance == null) instance = new EventBus();

        return instance;
    }

    protected EventBus() {

    }

    public void init() {

    }

    public void register(EventListener listener, EventId eventId) {
        synchronized (subscribers) {
            List<EventListener> listeners;

            if(!subscribers.containsKey(eventId)) {
                listeners = new LinkedList<>();

                subscribers.put(eventId, listeners);
            }
            else {
                listeners = subscribers.get(eventId);
            }

            // Uses equals, so registering the same listener twice for one id has no effect.
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void post(EventId eventId, Object param) {
        List<EventListener> listeners;

        synchronized (subscribers) {
            List<EventListener> list = subscribers.get(eventId);

            if(list != null) {
                // The copy lets a listener register during a callback without a
                // ConcurrentModificationException, and keeps callbacks outside the lock.
                listeners = new LinkedList<>(list);
            }
            else {
                listeners = null;
            }
        }

        if(listeners == null) {
            return;
        }

        for(EventListener listener : listeners) {
            listener.onEvent(eventId, param);
        }
    }
}
