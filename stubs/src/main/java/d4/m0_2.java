// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: a track group, m formats in p.
package d4;

import com.google.android.exoplayer2.Format;

public final class m0_2 {
    public final int m;
    public final Format[] p;

    public m0_2(Format... formats) {
        this.p = formats;
        this.m = formats.length;
    }
}
