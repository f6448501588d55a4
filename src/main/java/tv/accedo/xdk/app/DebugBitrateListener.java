/*
 * Collects bitrate descriptions from playback callbacks and stores them in the DebugBitrate object
 * of the owning ExoPlayer, where getBitrates later serializes them. onTracksChanged asks the track
 * selector for its mapped track info and appends one BitrateInfo per format found in element 0 of
 * group 0 of trackInfo.c. onDownstreamFormatChanged replaces the current entry whenever a load
 * reports track type 2. All other callbacks hold no logic of their own and forward this and their
 * arguments to a static method of b_2. The target is read through player.debugBitrate on every
 * call, so entries always land in whichever DebugBitrate the player holds at that moment.
 */
package tv.accedo.xdk.app;

import a.d.a.b.c0;
import a.d.a.b.f1.d0;
import a.d.a.b.f1.u;
import a.d.a.b.h1.d_2;
import a.d.a.b.h1.f_2;
import a.d.a.b.h1.j;
import a.d.a.b.l0;
import a.d.a.b.x;
import a.d.a.b.x0.b_2;
import a.d.a.b.x0.c_2;

import android.view.Surface;

import java.io.IOException;

import tv.accedo.xdk.app.util.DebugBitrate;

/**
 * ExoPlayer.onDidSetVideo creates and registers one instance per video set into the view. Besides
 * its two constructor references, it keeps no state.
 */
public class DebugBitrateListener implements c_2 {

    /**
     * The player's public debugBitrate field is looked up on each event rather than captured here,
     * so a replacement made by onDidSetVideo takes effect at once.
     */
    private final ExoPlayer   player;
    /**
     * This may be null, and onTracksChanged then returns without recording anything.
     */
    private final d_2 trackSelector;

    public DebugBitrateListener(ExoPlayer player, d_2 trackSelector) {
        this.player = player;
        this.trackSelector = trackSelector;
    }

    /**
     * This method only appends. Each call adds one entry per format, so a repeated tracks-changed
     * event with the same formats adds them again. Only the new DebugBitrate created in
     * onDidSetVideo starts a separate collection.
     */
    @Override public void onTracksChanged(
            c_2.a_2 eventTime, d0 ignored, j selections) {

        f_2.a_2 trackInfo =
                trackSelector != null
                        ? trackSelector.getCurrentMappedTrackInfo()
                        : null;
        // A missing selector and missing mapped info are handled the same way: the available list
        // is left unchanged.
        if (trackInfo == null) {
            return;
        }

        // Only index 0 of trackInfo.c is inspected, and any other indexes are ignored.
        d0 videoGroups = trackInfo.c[0];

        // When k is 0 the loop is skipped. When k is larger, only element 0 of l is read.
        if(videoGroups.k > 0) {
            a.d.a.b.f1.c0 videoTrack = videoGroups.l[0];

            // dump available track info
            for (int index = 0; index < videoTrack.j; index++) {
                c0 format = videoTrack.k[index];
                // Labels are one-based. For example, the format at index 0 with n=2500000, w=1280
                // and x=720 becomes "Track 1: bitrate=2500000 res=1280x720".
                final String trackString = "Track " + (index + 1) +
                        ": bitrate=" + format.n + " res=" + format.w + "x" + format.x;

                // The raw n value is stored as the numeric part of the entry, next to the label
                // built above.
                DebugBitrate.BitrateInfo info = new DebugBitrate.BitrateInfo(format.n, trackString);
                this.player.debugBitrate.getAvailableBitrate().add(info);
            }
        }
    }

    /**
     * This method overwrites rather than appends, so the current entry always reflects the most
     * recent type-2 load, and loads of any other type leave it untouched.
     */
    @Override public void onDownstreamFormatChanged(
            c_2.a_2 eventTime, u.c_2 mediaLoadData) {
        // track type 2 is video
        if (mediaLoadData.b == 2) {
            c0 format = mediaLoadData.c;
            // For example, n=4000000, w=1920 and x=1080 gives "Select track: bitrate=4000000
            // res=1920x1080".
            final String trackString = "Select track: bitrate=" + format.n + " res=" + format.w + "x" + format.x;
            DebugBitrate.BitrateInfo info = new DebugBitrate.BitrateInfo(format.n, trackString);
            this.player.debugBitrate.setCurrentBitrate(info);
        }
    }

    /**
     * From here on, every override forwards this and its arguments unchanged to its own b_2
     * method. Changing the handling of one event means replacing that single forward call.
     */
    @Override public void onAudioSessionId(c_2.a_2 eventTime, int audioSessionId) {
        b_2.a(this, eventTime, audioSessionId);
    }

    @Override public void onAudioUnderrun(c_2.a_2 eventTime, int bufferSize,
                                          long bufferSizeMs, long elapsedSinceLastFeedMs) {
        b_2.b(this, eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override public void onBandwidthEstimate(c_2.a_2 eventTime, int totalLoadTimeMs,
                                              long totalBytesLoaded, long bitrateEstimate) {
        b_2.c(this, eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
    }

    @Override public void onDecoderDisabled(c_2.a_2 eventTime, int trackType,
                                            a.d.a.b.z0.d_2 decoderCounters) {
        b_2.d(this, eventTime, trackType, decoderCounters);
    }

    @Override public void onDecoderEnabled(c_2.a_2 eventTime, int trackType,
                                           a.d.a.b.z0.d_2 decoderCounters) {
        b_2.e(this, eventTime, trackType, decoderCounters);
    }

    @Override public void onDecoderInitialized(c_2.a_2 eventTime, int trackType,
                                               String decoderName, long initializationDurationMs) {
        b_2.f(this, eventTime, trackType, decoderName, initializationDurationMs);
    }

    @Override public void onDecoderInputFormatChanged(c_2.a_2 eventTime, int trackType, c0 format) {
        b_2.g(this, eventTime, trackType, format);
    }

    @Override public void onDrmKeysLoaded(c_2.a_2 eventTime) {
        b_2.h(this, eventTime);
    }

    @Override public void onDrmKeysRestored(c_2.a_2 eventTime) {
        b_2.i(this, eventTime);
    }

    @Override public void onDrmSessionAcquired(c_2.a_2 eventTime) {
        b_2.j(this, eventTime);
    }

    @Override public void onDrmSessionManagerError(c_2.a_2 eventTime, Exception error) {
        b_2.k(this, eventTime, error);
    }

    @Override public void onDrmSessionReleased(c_2.a_2 eventTime) {
        b_2.l(this, eventTime);
    }

    @Override public void onDroppedVideoFrames(c_2.a_2 eventTime, int droppedFrames,
                                               long elapsedMs) {
        b_2.m(this, eventTime, droppedFrames, elapsedMs);
    }

    /**
     * The playing state seen by the web page comes from ExoPlayer's requestStateChange calls, not
     * from this callback.
     */
    @Override public void onIsPlayingChanged(c_2.a_2 eventTime, boolean isPlaying) {
        b_2.n(this, eventTime, isPlaying);
    }

    @Override public void onLoadCanceled(c_2.a_2 eventTime, u.b_2 loadEventInfo,
                                         u.c_2 mediaLoadData) {
        b_2.o(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override public void onLoadCompleted(c_2.a_2 eventTime, u.b_2 loadEventInfo,
                                          u.c_2 mediaLoadData) {
        b_2.p(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override public void onLoadError(c_2.a_2 eventTime, u.b_2 loadEventInfo,
                                      u.c_2 mediaLoadData, IOException error, boolean wasCanceled) {
        b_2.q(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override public void onLoadStarted(c_2.a_2 eventTime, u.b_2 loadEventInfo,
                                        u.c_2 mediaLoadData) {
        b_2.r(this, eventTime, loadEventInfo, mediaLoadData);
    }

    @Override public void onLoadingChanged(c_2.a_2 eventTime, boolean isLoading) {
        b_2.s(this, eventTime, isLoading);
    }

    @Override public void onMediaPeriodCreated(c_2.a_2 eventTime) {
        b_2.t(this, eventTime);
    }

    @Override public void onMediaPeriodReleased(c_2.a_2 eventTime) {
        b_2.u(this, eventTime);
    }

    @Override public void onMetadata(c_2.a_2 eventTime, a.d.a.b.d1.a_2 metadata) {
        b_2.v(this, eventTime, metadata);
    }

    @Override public void onPlaybackParametersChanged(c_2.a_2 eventTime,
                                                      l0 playbackParameters) {
        b_2.w(this, eventTime, playbackParameters);
    }

    @Override public void onPlaybackSuppressionReasonChanged(c_2.a_2 eventTime,
                                                             int playbackSuppressionReason) {
        b_2.x(this, eventTime, playbackSuppressionReason);
    }

    /**
     * Errors arriving here are not turned into a PlayerEvent. ExoPlayer reports errors from the
     * Brightcove "error" event instead.
     */
    @Override public void onPlayerError(c_2.a_2 eventTime, x error) {
        b_2.y(this, eventTime, error);
    }

    @Override public void onPlayerStateChanged(c_2.a_2 eventTime, boolean playWhenReady,
                                               int playbackState) {
        b_2.z(this, eventTime, playWhenReady, playbackState);
    }

    @Override public void onPositionDiscontinuity(c_2.a_2 eventTime, int reason) {
        b_2.A(this, eventTime, reason);
    }

    @Override public void onReadingStarted(c_2.a_2 eventTime) {
        b_2.B(this, eventTime);
    }

    @Override public void onRenderedFirstFrame(c_2.a_2 eventTime, Surface surface) {
        b_2.C(this, eventTime, surface);
    }

    @Override public void onRepeatModeChanged(c_2.a_2 eventTime, int repeatMode) {
        b_2.D(this, eventTime, repeatMode);
    }

    @Override public void onSeekProcessed(c_2.a_2 eventTime) {
        b_2.E(this, eventTime);
    }

    @Override public void onSeekStarted(c_2.a_2 eventTime) {
        b_2.F(this, eventTime);
    }

    @Override public void onShuffleModeChanged(c_2.a_2 eventTime, boolean shuffleModeEnabled) {
        b_2.G(this, eventTime, shuffleModeEnabled);
    }

    @Override public void onSurfaceSizeChanged(c_2.a_2 eventTime, int width, int height) {
        b_2.H(this, eventTime, width, height);
    }

    @Override public void onTimelineChanged(c_2.a_2 eventTime, int reason) {
        b_2.I(this, eventTime, reason);
    }

    @Override public void onUpstreamDiscarded(c_2.a_2 eventTime,
                                              u.c_2 mediaLoadData) {
        b_2.J(this, eventTime, mediaLoadData);
    }

    @Override public void onVideoSizeChanged(c_2.a_2 eventTime, int width, int height,
                                             int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        b_2.K(this, eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    /**
     * Volume changes are forwarded like the others. ExoPlayer.setVolume itself does not change the
     * volume.
     */
    @Override public void onVolumeChanged(c_2.a_2 eventTime, float volume) {
        b_2.L(this, eventTime, volume);
    }

}
