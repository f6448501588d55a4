// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: assertions.
package z4;

public final class a_2 {
    private a_2() {
    }

    /** Throws IllegalStateException unless the expression holds. */
    public static void h(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
