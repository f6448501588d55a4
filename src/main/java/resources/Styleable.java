package resources;

import nz.co.velvevex.androidtv.R;

/**
 * Attribute sets of the app's views. ExoPlayerView: index 0 is the surface type, 1 the thread-safe
 * flag.
 */
public final class Styleable {
    public static final int[] ExoPlayerView = R.styleable.ExoPlayerView;

    private Styleable() {
    }
}
