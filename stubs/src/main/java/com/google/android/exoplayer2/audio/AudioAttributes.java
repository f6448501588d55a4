// Stand-in for the ExoPlayer engine (a media renderer; see README): named by the app's player
// listener; this stand-in reports none.
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
}
