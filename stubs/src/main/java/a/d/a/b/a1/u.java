// Stand-in for the older ExoPlayer engine's DRM callback (a media renderer's part, under its
// decompiled name): answers provisioning and key requests.
package a.d.a.b.a1;

import java.util.UUID;

public interface u {
    byte[] executeProvisionRequest(UUID uuid, q.c_2 request);

    byte[] executeKeyRequest(UUID uuid, q.a_2 request);
}
