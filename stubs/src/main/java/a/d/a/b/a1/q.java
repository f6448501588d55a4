// Stand-in for the older ExoPlayer engine's media DRM (a media renderer's part, under its
// decompiled name): the provisioning (c_2) and key (a_2) requests a DRM callback answers.
package a.d.a.b.a1;

public interface q {
    final class a_2 {
    }

    final class c_2 {
    }
}
