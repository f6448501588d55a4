// Stand-in for the Brightcove player SDK (not served by any registry): the event bus of a video
// view; calls the listeners of an event's type, in the order they were added, on the emitting thread.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
    private final Map<Integer, String> types = new LinkedHashMap<>();
    private final Map<Integer, EventListener> listeners = new LinkedHashMap<>();
    private int nextToken = 1;

    /** Adds a listener for events of the given type; returns a token naming the registration. */
    public synchronized int on(String type, EventListener listener) {
        int token = nextToken++;
        types.put(token, type);
        listeners.put(token, listener);
        return token;
    }

    /** Removes every listener. */
    public synchronized void off() {
        types.clear();
        listeners.clear();
    }

    /**
     * Sends an event of the given type with a copy of the properties (none when null) to the
     * listeners of that type. Listeners added or removed while it is sent take effect from the
     * next event.
     */
    public void emit(String type, Map<String, Object> properties) {
        List<EventListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, String> entry : types.entrySet()) {
                if (entry.getValue().equals(type)) {
                    targets.add(listeners.get(entry.getKey()));
                }
            }
        }
        Event event = new Event(type, properties);
        for (EventListener listener : targets) {
            listener.processEvent(event);
        }
    }
}
