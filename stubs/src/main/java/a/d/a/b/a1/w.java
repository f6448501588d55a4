// Stand-in for the older ExoPlayer engine's unsupported-DRM error (a media renderer's part,
// under its decompiled name).
package a.d.a.b.a1;

public final class w extends Exception {
    public w(Throwable cause) {
        super(cause);
    }
}
