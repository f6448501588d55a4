// Stand-in for the Brightcove player SDK (not served by any registry): the base video view, a player
// that plays no media; keeps its videos, play state and position and emits a player's events.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private final SurfaceView surfaceView;
    private final List<Video> videos = new ArrayList<>();
    private boolean playing;
    private int position;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract VideoDisplayComponent getVideoDisplay();

    /** The playback controls shown over the video; null for none. The stand-in shows none. */
    public void setMediaController(BrightcoveMediaController mediaController) {
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /**
     * Appends the video to the view's list. The first video of the list becomes the current one:
     * "didSetVideo" is sent with it as property "video". A null video is ignored.
     */
    public void add(Video video) {
        if (video == null) {
            return;
        }
        videos.add(video);
        if (videos.size() == 1) {
            eventEmitter.emit("didSetVideo", properties("video", video));
        }
    }

    /**
     * Plays the current video from the current position: "play", then "didPlay" and "progress"
     * with "duration" and "playheadPosition". Does nothing without a video or while playing.
     */
    public void start() {
        if (videos.isEmpty() || playing) {
            return;
        }
        eventEmitter.emit("play", null);
        playing = true;
        eventEmitter.emit("didPlay", playback());
        eventEmitter.emit("progress", playback());
    }

    /** Pauses at the current position: "pause", then "didPause". Does nothing unless playing. */
    public void pause() {
        if (!playing) {
            return;
        }
        eventEmitter.emit("pause", playback());
        playing = false;
        eventEmitter.emit("didPause", playback());
    }

    /** Stops and goes back to the start: "stop", then "didStop". Does nothing without a video. */
    public void stopPlayback() {
        if (videos.isEmpty()) {
            return;
        }
        eventEmitter.emit("stop", playback());
        playing = false;
        position = 0;
        eventEmitter.emit("didStop", playback());
    }

    /**
     * Moves to the position (ms), kept within 0 and the duration when that is known: "seekTo"
     * with "seekPosition" as asked, then "didSeekTo" with the position reached and "progress".
     * Does nothing without a video.
     */
    public void seekTo(int msec) {
        if (videos.isEmpty()) {
            return;
        }
        eventEmitter.emit("seekTo", properties("seekPosition", msec));
        int duration = getDuration();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        eventEmitter.emit("didSeekTo", properties("seekPosition", position));
        eventEmitter.emit("progress", playback());
    }

    /** Drops every video and goes back to the start, not playing; sends no event. */
    public void clear() {
        videos.clear();
        playing = false;
        position = 0;
    }

    /** The current video's duration in ms (its "duration" property); 0 when unknown. */
    public int getDuration() {
        if (videos.isEmpty()) {
            return 0;
        }
        Object duration = videos.get(0).getProperties().get("duration");
        return duration instanceof Number ? ((Number) duration).intValue() : 0;
    }

    private Map<String, Object> playback() {
        Map<String, Object> properties = properties("duration", getDuration());
        properties.put("playheadPosition", position);
        return properties;
    }

    private static Map<String, Object> properties(String key, Object value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        return properties;
    }
}
