// Stand-in for the ExoPlayer engine (a media renderer; see README): the track groups of one
// renderer; m is their count, a(i) the group at i.
package com.google.android.exoplayer2.source;

import d4.m0_2;

public final class TrackGroupArray {
    public final int m;
    private final m0_2[] groups;

    public TrackGroupArray(m0_2... groups) {
        this.groups = groups;
        this.m = groups.length;
    }

    public m0_2 a(int index) {
        return groups[index];
    }
}
