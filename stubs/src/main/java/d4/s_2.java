// Stand-in for the ExoPlayer engine (a media renderer; see README), under the decompiled name the
// app uses: a media source, what a player is prepared from.
package d4;

import com.google.android.exoplayer2.MediaItem;

import java.util.List;

public interface s_2 {
    List<MediaItem> getMediaItems();
}
