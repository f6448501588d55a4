// Stand-in for the Brightcove player SDK (not served by any registry): the display component over
// the older ExoPlayer engine; holds its player and track selector.
package com.brightcove.player.display;

import a.d.a.b.h1.d_2;
import a.d.a.b.v0;
import a.d.a.b.y;

public class ExoPlayerVideoDisplayComponent extends VideoDisplayComponent {
    private final v0 exoPlayer = new v0();
    private final d_2 trackSelector = new d_2();

    /** The highest bitrate (bits per second) the player may select; the stand-in selects none. */
    public void setPeakBitrate(int peakBitrate) {
    }

    public y getExoPlayer() {
        return exoPlayer;
    }

    public d_2 getTrackSelector() {
        return trackSelector;
    }
}
