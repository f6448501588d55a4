package playback;

import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;
import java.util.List;

import d4.a_2;
import hu.sydator.commons.widgets.exowrapper.ExoPlayerView2;

/**
 * The media items a player is built from, played in order. modified marks items changed since
 * the last media source was made.
 */
public class Playlist implements MediaSourceFactory {
    public final ExoPlayerView2 playerView;
    public final List<MediaItem> mediaItems = new ArrayList<>();
    public boolean modified;

    public Playlist(ExoPlayerView2 playerView) {
        this.playerView = playerView;
    }

    @Override
    public a_2 createMediaSource() {
        modified = false;
        return new a_2(mediaItems);
    }

    /** Holds nothing that needs releasing: the media source keeps its own copy of the items. */
    @Override
    public void release() {
    }
}
