// Stand-in for the ExoPlayer engine (a media renderer; see README): track selection constraints;
// p is the maximum video bitrate.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionParameters {
    public final int p;

    protected TrackSelectionParameters(int maxVideoBitrate) {
        this.p = maxVideoBitrate;
    }
}
