/*
 * Dispatches on kind: 0 and 1 pass focusChange as an int argument to ExoPlayer's subtitle and seek
 * handlers, and any other kind treats payload as a c_2.a_2 and maps an audio focus change onto its
 * outer c_2 manager.
 */
package tv.accedo.xdk.ext.device.android.shared.player;

import b3.c_2;

import d3.d_2;

import z4.o_2;

public final class AudioFocusTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final int focusChange;

    /**
     * The int arguments come in the order focusChange, operation, so swapping them silently picks
     * another branch.
     */
    public AudioFocusTask(int focusChange, int operation, Object payload) {
        this.kind = operation;
        this.payload = payload;
        this.focusChange = focusChange;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int focusChange = this.focusChange;
        Object obj = this.payload;
        switch (kind) {
            case 0:
                ExoPlayer.runShowSubtitle((ExoPlayer) obj, focusChange);
                return;
            case 1:
                ExoPlayer.runSeekTo((ExoPlayer) obj, focusChange);
                return;
            default:
                {
                    // audio focus change handed to the owning focus manager
                    c_2 manager = ((c_2.a_2) obj).this$0;
                    // -2 always calls b(0) then d(2); -3 does the same only when attributes d
                    // exist with m equal to 1, otherwise it calls d(3) alone and returns.
                    if (focusChange == -3 || focusChange == -2) {
                        if (focusChange != -2) {
                            d_2 attributes = manager.d;
                            if (attributes == null || attributes.m != 1) {
                                manager.d(3);
                                return;
                            }
                        }
                        manager.b(0);
                        manager.d(2);
                    } else if (focusChange == -1) {
                        manager.b(-1);
                        manager.a();
                    } else if (focusChange == 1) {
                        manager.d(1);
                        manager.b(1);
                    } else {
                        // Any value other than -3, -2, -1 or 1 goes to o_2.f().
                        o_2.f();
                    }
                    return;
                }
        }
    }
}
