// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: a track selector that maps track groups to renderers; c is the mapping of the current
// media, null until the player has read it.
package w4;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public abstract class h_2 extends TrackSelector {
    public volatile a_2 c;

    /** Mapped track info: a renderers, the track type of each in b, its track groups in c. */
    public static final class a_2 {
        public final int a;
        public final int[] b;
        public final TrackGroupArray[] c;

        public a_2(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
            this.a = rendererTrackTypes.length;
            this.b = rendererTrackTypes;
            this.c = rendererTrackGroups;
        }
    }
}
