// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// timed metadata (Metadata).
package a.d.a.b.d1;

public final class a_2 {
}
