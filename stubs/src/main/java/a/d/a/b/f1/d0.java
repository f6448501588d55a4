// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// a track group array (TrackGroupArray).
package a.d.a.b.f1;

public final class d0 {
    /** The number of groups. */
    public final int k;
    /** The groups. */
    public final c0[] l;

    public d0(c0... groups) {
        this.k = groups.length;
        this.l = groups;
    }
}
