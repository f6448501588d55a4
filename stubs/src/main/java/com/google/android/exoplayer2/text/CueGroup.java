// Stand-in for the ExoPlayer engine (a media renderer; see README): the cues shown at one time;
// m holds them, n is the empty group.
package com.google.android.exoplayer2.text;

import java.util.Collections;
import java.util.List;

public final class CueGroup {
    public static final CueGroup n = new CueGroup(Collections.emptyList());

    public final List<Cue> m;

    public CueGroup(List<Cue> cues) {
        this.m = cues;
    }
}
