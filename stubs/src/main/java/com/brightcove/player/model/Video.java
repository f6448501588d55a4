// Stand-in for the Brightcove player SDK (not served by any registry): a video to play, its source
// URL and its properties.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public final class Video {
    private final String url;
    private final Map<String, Object> properties = new HashMap<>();

    private Video(String url) {
        this.url = url;
    }

    /** A video played from the given URL, with no properties yet. */
    public static Video createVideo(String url) {
        return new Video(url);
    }

    /** The video's properties (such as "id", "name", "duration"); the map may be added to. */
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "Video{url=" + url + ", properties=" + properties + "}";
    }
}
