// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// a track group (TrackGroup), formats of the same content.
package a.d.a.b.f1;

public final class c0 {
    /** The number of formats. */
    public final int j;
    /** The formats. */
    public final a.d.a.b.c0[] k;

    public c0(a.d.a.b.c0... formats) {
        this.j = formats.length;
        this.k = formats;
    }
}
