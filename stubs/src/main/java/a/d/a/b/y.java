// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the player (ExoPlayer).
package a.d.a.b;

public interface y {
}
