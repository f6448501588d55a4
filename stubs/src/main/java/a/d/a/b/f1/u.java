// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// a media source's event listener (MediaSourceEventListener) and the load data its events carry.
package a.d.a.b.f1;

public interface u {
    /** The information about a load (LoadEventInfo). */
    final class b_2 {
    }

    /** The data loaded for a media (MediaLoadData). */
    final class c_2 {
        /** The track type (2 for video). */
        public final int b;
        /** The format of the track, or null. */
        public final a.d.a.b.c0 c;

        public c_2(int trackType, a.d.a.b.c0 trackFormat) {
            this.b = trackType;
            this.c = trackFormat;
        }
    }
}
