// Stand-in for the ExoPlayer engine (a media renderer; see README): the player's analytics
// listener, with the callbacks the app overrides.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.video.VideoSize;

public interface AnalyticsListener {
    /** When an event happened: the player's clock and position then. */
    final class EventTime {
        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {}
}
