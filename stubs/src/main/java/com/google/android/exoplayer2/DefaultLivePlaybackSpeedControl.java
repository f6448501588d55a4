// Stand-in for the ExoPlayer engine (a media renderer; see README): the default live speed
// control; the app builds it with its settings.
package com.google.android.exoplayer2;

public final class DefaultLivePlaybackSpeedControl implements LivePlaybackSpeedControl {
    public DefaultLivePlaybackSpeedControl(long minUpdateIntervalUs, long targetLiveOffsetRebufferIncrementUs,
            float proportionalControlFactor) {
    }
}
