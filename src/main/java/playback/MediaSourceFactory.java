package playback;

import d4.a_2;

/**
 * Makes the media source a player view builds its player from.
 */
public interface MediaSourceFactory {
    a_2 createMediaSource();

    void release();
}
