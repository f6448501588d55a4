// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// a playback error (ExoPlaybackException).
package a.d.a.b;

public final class x extends Exception {
}
