// Stand-in for the Brightcove player SDK (not served by any registry): builds a Video from a
// video's JSON as the playback API gives it.
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoParser {
    private static final String[] KEPT_FIELDS = {"id", "name", "duration"};

    private VideoParser() {
    }

    /**
     * The video of the first entry of "sources" with a non-empty "src", else of a top-level
     * "src"; "id", "name" and "duration" (ms) become its properties when present. Throws
     * VideoParseException when there is no source.
     */
    public static Video buildVideoFromJSON(JSONObject json, EventEmitter eventEmitter)
            throws VideoParseException {
        String url = null;
        JSONArray sources = json.optJSONArray("sources");
        if (sources != null) {
            for (int i = 0; i < sources.length() && url == null; i++) {
                JSONObject source = sources.optJSONObject(i);
                if (source != null) {
                    url = nonEmptyString(source.opt("src"));
                }
            }
        }
        if (url == null) {
            url = nonEmptyString(json.opt("src"));
        }
        if (url == null) {
            throw new VideoParseException("no source in the video JSON");
        }

        Video video = Video.createVideo(url);
        for (String field : KEPT_FIELDS) {
            Object value = json.opt(field);
            if (value != null && value != JSONObject.NULL) {
                video.getProperties().put(field, value);
            }
        }
        return video;
    }

    private static String nonEmptyString(Object value) {
        return value instanceof String && !((String) value).isEmpty() ? (String) value : null;
    }
}
