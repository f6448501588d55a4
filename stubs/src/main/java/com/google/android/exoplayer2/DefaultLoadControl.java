// Stand-in for the ExoPlayer engine (a media renderer; see README): the default buffering policy.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
