package i.a.a.a;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

/**
 * ExoPlayer's listener for the player's "setVideoStill" event: the page shows its own artwork, so
 * the still is only logged.
 */
public final class h_2 implements EventListener {
    public static final h_2 a = new h_2();

    @Override
    public void processEvent(Event event) {
        h.a.a_2.a("setVideoStill: %s", event);
    }
}
