// Stand-in for the older ExoPlayer engine's DRM session manager (a media renderer's part, under
// its decompiled name): hands on to android.media.MediaDrm.
package a.d.a.b.a1;

import android.media.MediaDrm;

import java.util.HashMap;
import java.util.UUID;

public final class k<T extends r> {
    private static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    private final MediaDrm mediaDrm;

    private k(MediaDrm mediaDrm) {
        this.mediaDrm = mediaDrm;
    }

    /** A manager for Widevine; throws w when the device cannot open a Widevine MediaDrm. */
    public static k<r> newWidevineInstance(u callback, HashMap<String, String> optionalKeyRequestParameters) throws w {
        try {
            return new k<>(new MediaDrm(WIDEVINE_UUID));
        } catch (Exception e) {
            throw new w(e);
        }
    }

    public String getPropertyString(String key) {
        return mediaDrm.getPropertyString(key);
    }

    public void release() {
        mediaDrm.release();
    }
}
