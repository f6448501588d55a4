// Stand-in for the ExoPlayer engine (a media renderer; see README): playback speed and pitch;
// p is the default.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public static final PlaybackParameters p = new PlaybackParameters(1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed) {
        this.speed = speed;
        this.pitch = 1f;
    }
}
