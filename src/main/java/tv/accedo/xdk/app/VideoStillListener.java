package tv.accedo.xdk.app;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

/**
 * ExoPlayer's listener for the player's "setVideoStill" event: the page shows its own artwork, so
 * the still is only logged.
 */
public final class VideoStillListener implements EventListener {
    public static final VideoStillListener INSTANCE = new VideoStillListener();

    @Override
    public void processEvent(Event event) {
        h.a.a_2.a("setVideoStill: %s", event);
    }
}
