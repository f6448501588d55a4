// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the analytics listener (AnalyticsListener), told of the player's events with their event time.
package a.d.a.b.x0;

import a.d.a.b.c0;
import a.d.a.b.f1.d0;
import a.d.a.b.f1.u;
import a.d.a.b.h1.j;
import a.d.a.b.l0;
import a.d.a.b.x;

import android.view.Surface;

import java.io.IOException;

/** The callbacks after the first two have their defaults in b_2, a to L in this order. */
public interface c_2 {
    /** When an event happened (EventTime). */
    final class a_2 {
    }

    /**
     * Every callback here is abstract, so a class that implements this interface must define each
     * one itself. ExoPlayer's AnalyticsListener gives all its methods empty default bodies.
     */
    void onTracksChanged(c_2.a_2 eventTime, d0 trackGroups, j trackSelections);

    void onDownstreamFormatChanged(c_2.a_2 eventTime, u.c_2 mediaLoadData);

    void onAudioSessionId(c_2.a_2 eventTime, int audioSessionId);

    void onAudioUnderrun(c_2.a_2 eventTime, int bufferSize, long bufferSizeMs,
            long elapsedSinceLastFeedMs);

    void onBandwidthEstimate(c_2.a_2 eventTime, int totalLoadTimeMs, long totalBytesLoaded,
            long bitrateEstimate);

    void onDecoderDisabled(c_2.a_2 eventTime, int trackType, a.d.a.b.z0.d_2 decoderCounters);

    void onDecoderEnabled(c_2.a_2 eventTime, int trackType, a.d.a.b.z0.d_2 decoderCounters);

    void onDecoderInitialized(c_2.a_2 eventTime, int trackType, String decoderName,
            long initializationDurationMs);

    void onDecoderInputFormatChanged(c_2.a_2 eventTime, int trackType, c0 format);

    void onDrmKeysLoaded(c_2.a_2 eventTime);

    void onDrmKeysRestored(c_2.a_2 eventTime);

    void onDrmSessionAcquired(c_2.a_2 eventTime);

    void onDrmSessionManagerError(c_2.a_2 eventTime, Exception error);

    void onDrmSessionReleased(c_2.a_2 eventTime);

    void onDroppedVideoFrames(c_2.a_2 eventTime, int droppedFrames, long elapsedMs);

    void onIsPlayingChanged(c_2.a_2 eventTime, boolean isPlaying);

    void onLoadCanceled(c_2.a_2 eventTime, u.b_2 loadEventInfo, u.c_2 mediaLoadData);

    void onLoadCompleted(c_2.a_2 eventTime, u.b_2 loadEventInfo, u.c_2 mediaLoadData);

    void onLoadError(c_2.a_2 eventTime, u.b_2 loadEventInfo, u.c_2 mediaLoadData,
            IOException error, boolean wasCanceled);

    void onLoadStarted(c_2.a_2 eventTime, u.b_2 loadEventInfo, u.c_2 mediaLoadData);

    void onLoadingChanged(c_2.a_2 eventTime, boolean isLoading);

    void onMediaPeriodCreated(c_2.a_2 eventTime);

    void onMediaPeriodReleased(c_2.a_2 eventTime);

    void onMetadata(c_2.a_2 eventTime, a.d.a.b.d1.a_2 metadata);

    void onPlaybackParametersChanged(c_2.a_2 eventTime, l0 playbackParameters);

    void onPlaybackSuppressionReasonChanged(c_2.a_2 eventTime, int playbackSuppressionReason);

    void onPlayerError(c_2.a_2 eventTime, x error);

    void onPlayerStateChanged(c_2.a_2 eventTime, boolean playWhenReady, int playbackState);

    void onPositionDiscontinuity(c_2.a_2 eventTime, int reason);

    void onReadingStarted(c_2.a_2 eventTime);

    void onRenderedFirstFrame(c_2.a_2 eventTime, Surface surface);

    void onRepeatModeChanged(c_2.a_2 eventTime, int repeatMode);

    void onSeekProcessed(c_2.a_2 eventTime);

    void onSeekStarted(c_2.a_2 eventTime);

    void onShuffleModeChanged(c_2.a_2 eventTime, boolean shuffleModeEnabled);

    void onSurfaceSizeChanged(c_2.a_2 eventTime, int width, int height);

    void onTimelineChanged(c_2.a_2 eventTime, int reason);

    void onUpstreamDiscarded(c_2.a_2 eventTime, u.c_2 mediaLoadData);

    void onVideoSizeChanged(c_2.a_2 eventTime, int width, int height,
            int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onVolumeChanged(c_2.a_2 eventTime, float volume);
}
