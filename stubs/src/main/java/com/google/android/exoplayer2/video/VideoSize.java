// Stand-in for the ExoPlayer engine (a media renderer; see README): m is the width, n the height.
package com.google.android.exoplayer2.video;

public final class VideoSize {
    public final int m;
    public final int n;

    public VideoSize(int width, int height) {
        this.m = width;
        this.n = height;
    }
}
