// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: adaptive track selection; b_2 is its factory, which the player's selector is built with.
package w4;

public final class a_2 {
    private a_2() {
    }

    public static final class b_2 {
    }
}
