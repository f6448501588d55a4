/*
 * Static helpers for a Brightcove BaseVideoView: reaching the ExoPlayer behind its display, and
 * handing every event property to a_2.a.
 */
package tv.accedo.xdk.app.util;

import a.d.a.b.y;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.event.Event;
import com.brightcove.player.view.BaseVideoView;

import i.a.a.a.l.a_2;


public final class BCUtil {
  private static final String LOG_TAG = "ExoPlayer";

  public static y getExoPlayer(BaseVideoView videoView) {
    ExoPlayerVideoDisplayComponent component =
        (ExoPlayerVideoDisplayComponent) videoView.getVideoDisplay();
    return component.getExoPlayer();
  }

  public static void printEventProperties(Event event) {
    event.getProperties().forEach(a_2.a);
  }
}
