// Stand-in for the ExoPlayer engine (a media renderer; see README): a track selector; a is the
// player that is told when the selection must be made again.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
    public InvalidationListener a;

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }
}
