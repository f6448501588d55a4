// Stand-in for the ExoPlayer engine (a media renderer; see README): one subtitle cue.
package com.google.android.exoplayer2.text;

public final class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
