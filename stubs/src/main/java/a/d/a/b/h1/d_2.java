// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the default track selector (DefaultTrackSelector).
package a.d.a.b.h1;

public class d_2 extends f_2 {
}
