// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: the base media source, which plays its media items in order.
package d4;

import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class a_2 implements s_2 {
    private final List<MediaItem> mediaItems;

    public a_2(List<MediaItem> mediaItems) {
        this.mediaItems = new ArrayList<>(mediaItems);
    }

    @Override
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }
}
