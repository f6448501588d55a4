// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: the engine's log.
package z4;

import android.util.Log;

public final class o_2 {
    private o_2() {
    }

    /** Warns that audio cannot be limited to the device's channel count without a context. */
    public static void f() {
        Log.w("DefaultTrackSelector", "No context: audio channel count is not limited to the device's");
    }
}
