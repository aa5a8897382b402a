package app.events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;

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
            List<EventListener> l;

            if(!subscribers.containsKey(eventId)) {
                l = new LinkedList<>();

                subscribers.put(eventId, l);
            }
            else {
                l = subscribers.get(eventId);
            }

            if(!l.contains(listener)) {
                l.add(listener);
            }
        }
    }

    public void post(EventId eventId, Object o) {
        List<EventListener> l;

        synchronized (subscribers) {
            List<EventListener> list = subscribers.get(eventId);

            if(list != null) {
                l = new LinkedList<>(list);
            }
            else {
                l = null;
            }
        }

        if(l == null) {
            return;
        }

        for(EventListener e : l) {
            e.onEvent(eventId, o);
        }
    }
}
