// Stand-in for the ExoPlayer engine (a media renderer; see README): decides how much media to buffer.
package com.google.android.exoplayer2;

public interface LoadControl {
}
