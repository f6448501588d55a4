// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the playback parameters (PlaybackParameters).
package a.d.a.b;

public final class l0 {
}
