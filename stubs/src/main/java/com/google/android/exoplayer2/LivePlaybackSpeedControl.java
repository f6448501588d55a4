// Stand-in for the ExoPlayer engine (a media renderer; see README): adjusts speed to stay at the
// live offset.
package com.google.android.exoplayer2;

public interface LivePlaybackSpeedControl {
}
