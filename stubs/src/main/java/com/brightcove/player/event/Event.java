// Stand-in for the Brightcove player SDK (not served by any registry): an event its emitter sends,
// a type and a map of properties.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    private final String type;
    private final Map<String, Object> properties;

    public Event(String type) {
        this(type, null);
    }

    /** An event carrying a copy of the given properties (none when null). */
    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    /** The event's properties; the map is the event's own and may be added to. */
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", properties=" + properties + "}";
    }
}
