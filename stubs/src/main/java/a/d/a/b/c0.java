// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// a format (Format): its bitrate, width and height.
package a.d.a.b;

public final class c0 {
    /** Bitrate in bits per second. */
    public final int n;
    /** Width in pixels. */
    public final int w;
    /** Height in pixels. */
    public final int x;

    public c0(int bitrate, int width, int height) {
        this.n = bitrate;
        this.w = width;
        this.x = height;
    }
}
