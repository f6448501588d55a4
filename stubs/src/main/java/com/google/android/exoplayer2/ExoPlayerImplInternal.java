// Stand-in for the ExoPlayer engine (a media renderer; see README): the player's internal loop.
// The track selector tells it when the selection is stale; t carries that to the player's thread
// as message 10, where the player selects its tracks again.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerImplInternal implements TrackSelector.InvalidationListener {
    static final int MSG_TRACK_SELECTION_INVALIDATED = 10;

    public final Messages t;

    ExoPlayerImplInternal(Looper looper, Runnable selectTracks) {
        this.t = new Messages(new Handler(looper, message -> {
            if (message.what == MSG_TRACK_SELECTION_INVALIDATED) {
                selectTracks.run();
                return true;
            }
            return false;
        }));
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        t.i(MSG_TRACK_SELECTION_INVALIDATED);
    }

    void release() {
        t.handler.removeCallbacksAndMessages(null);
    }

    /** The player thread's message queue; i sends an empty message. */
    public static final class Messages {
        private final Handler handler;

        Messages(Handler handler) {
            this.handler = handler;
        }

        public void i(int what) {
            handler.sendEmptyMessage(what);
        }
    }
}
