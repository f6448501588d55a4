// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: utilities.
package z4;

import com.google.android.exoplayer2.C;

public final class f0_2 {
    private f0_2() {
    }

    /** Milliseconds to microseconds; unset stays unset. */
    public static long J(long timeMs) {
        return timeMs == C.TIME_UNSET ? C.TIME_UNSET : timeMs * 1000;
    }
}
