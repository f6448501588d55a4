// Stand-in for the ExoPlayer engine (a media renderer; see README): the playlist as the player
// sees it; m is the empty timeline.
package com.google.android.exoplayer2;

public final class Timeline {
    public static final Timeline m = new Timeline(0);

    public final int windowCount;

    public Timeline(int windowCount) {
        this.windowCount = windowCount;
    }
}
