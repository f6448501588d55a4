// Stand-in for the ExoPlayer engine (a media renderer; see README): an error that stops playback.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
