// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: the bandwidth meter a player is built with. This stand-in fetches nothing, so it
// measures nothing.
package y4;

public final class p_2 {
}
