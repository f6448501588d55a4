// Stand-in for the older ExoPlayer engine's framework media crypto (a media renderer's part,
// under its decompiled name): the crypto type of a DRM session manager.
package a.d.a.b.a1;

public final class r {
}
