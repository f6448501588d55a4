// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the mapping track selector (MappingTrackSelector). It maps no tracks: no media is played.
package a.d.a.b.h1;

import a.d.a.b.f1.d0;

public abstract class f_2 {
    /** The tracks mapped to the renderers, or null when none have been mapped. */
    public a_2 getCurrentMappedTrackInfo() {
        return null;
    }

    /** The tracks mapped to the renderers (MappedTrackInfo). */
    public static final class a_2 {
        /** The track groups of each renderer. */
        public final d0[] c;

        public a_2(d0... rendererTrackGroups) {
            this.c = rendererTrackGroups;
        }
    }
}
