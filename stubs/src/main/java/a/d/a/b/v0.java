// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the simple player (SimpleExoPlayer); plays no media, so its analytics listeners are never called.
package a.d.a.b;

import android.os.Looper;
import android.util.Log;

import a.d.a.b.x0.e;

public class v0 implements y {
    /** The analytics collector. */
    public final e m = new e();

    private final Looper applicationLooper;

    /** A player whose thread is the calling thread's looper, or the main looper. */
    public v0() {
        Looper looper = Looper.myLooper();
        applicationLooper = looper != null ? looper : Looper.getMainLooper();
    }

    /** Checks that the player is called on its thread; logs a warning when it is not. */
    public void R() {
        if (Looper.myLooper() != applicationLooper) {
            Log.w("SimpleExoPlayer", "Player is accessed on the wrong thread",
                    new IllegalStateException());
        }
    }
}
