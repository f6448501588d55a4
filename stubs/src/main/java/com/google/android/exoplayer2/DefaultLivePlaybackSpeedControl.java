// Stand-in for the ExoPlayer engine (a media renderer; see README): the default live speed
// control, holding the settings it is built with.
package com.google.android.exoplayer2;

public final class DefaultLivePlaybackSpeedControl implements LivePlaybackSpeedControl {
    public final long minUpdateIntervalUs;
    public final long targetLiveOffsetRebufferIncrementUs;
    public final float proportionalControlFactor;

    public DefaultLivePlaybackSpeedControl(long minUpdateIntervalUs, long targetLiveOffsetRebufferIncrementUs,
            float proportionalControlFactor) {
        this.minUpdateIntervalUs = minUpdateIntervalUs;
        this.targetLiveOffsetRebufferIncrementUs = targetLiveOffsetRebufferIncrementUs;
        this.proportionalControlFactor = proportionalControlFactor;
    }
}
