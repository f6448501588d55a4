// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: the error the player stopped with.
package b3;

import com.google.android.exoplayer2.ExoPlaybackException;

public final class m_2 extends ExoPlaybackException {
    public m_2(int type, String message, Throwable cause) {
        super(type, message, cause);
    }
}
