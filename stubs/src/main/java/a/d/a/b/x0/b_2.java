// Stand-in for the older ExoPlayer engine (a media renderer), under the decompiled name the app uses:
// the analytics listener's default callbacks (c_2's default methods, moved out), which do nothing.
package a.d.a.b.x0;

import a.d.a.b.c0;
import a.d.a.b.f1.u;
import a.d.a.b.l0;
import a.d.a.b.x;

import android.view.Surface;

import java.io.IOException;

public final class b_2 {
    private b_2() {
    }

    /** The default onAudioSessionId. */
    public static void a(c_2 listener, c_2.a_2 eventTime, int audioSessionId) {
    }

    /** The default onAudioUnderrun. */
    public static void b(c_2 listener, c_2.a_2 eventTime, int bufferSize, long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
    }

    /** The default onBandwidthEstimate. */
    public static void c(c_2 listener, c_2.a_2 eventTime, int totalLoadTimeMs,
            long totalBytesLoaded, long bitrateEstimate) {
    }

    /** The default onDecoderDisabled. */
    public static void d(c_2 listener, c_2.a_2 eventTime, int trackType,
            a.d.a.b.z0.d_2 decoderCounters) {
    }

    /** The default onDecoderEnabled. */
    public static void e(c_2 listener, c_2.a_2 eventTime, int trackType,
            a.d.a.b.z0.d_2 decoderCounters) {
    }

    /** The default onDecoderInitialized. */
    public static void f(c_2 listener, c_2.a_2 eventTime, int trackType, String decoderName,
            long initializationDurationMs) {
    }

    /** The default onDecoderInputFormatChanged. */
    public static void g(c_2 listener, c_2.a_2 eventTime, int trackType, c0 format) {
    }

    /** The default onDrmKeysLoaded. */
    public static void h(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onDrmKeysRestored. */
    public static void i(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onDrmSessionAcquired. */
    public static void j(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onDrmSessionManagerError. */
    public static void k(c_2 listener, c_2.a_2 eventTime, Exception error) {
    }

    /** The default onDrmSessionReleased. */
    public static void l(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onDroppedVideoFrames. */
    public static void m(c_2 listener, c_2.a_2 eventTime, int droppedFrames, long elapsedMs) {
    }

    /** The default onIsPlayingChanged. */
    public static void n(c_2 listener, c_2.a_2 eventTime, boolean isPlaying) {
    }

    /** The default onLoadCanceled. */
    public static void o(c_2 listener, c_2.a_2 eventTime, u.b_2 loadEventInfo,
            u.c_2 mediaLoadData) {
    }

    /** The default onLoadCompleted. */
    public static void p(c_2 listener, c_2.a_2 eventTime, u.b_2 loadEventInfo,
            u.c_2 mediaLoadData) {
    }

    /** The default onLoadError. */
    public static void q(c_2 listener, c_2.a_2 eventTime, u.b_2 loadEventInfo,
            u.c_2 mediaLoadData, IOException error, boolean wasCanceled) {
    }

    /** The default onLoadStarted. */
    public static void r(c_2 listener, c_2.a_2 eventTime, u.b_2 loadEventInfo,
            u.c_2 mediaLoadData) {
    }

    /** The default onLoadingChanged. */
    public static void s(c_2 listener, c_2.a_2 eventTime, boolean isLoading) {
    }

    /** The default onMediaPeriodCreated. */
    public static void t(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onMediaPeriodReleased. */
    public static void u(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onMetadata. */
    public static void v(c_2 listener, c_2.a_2 eventTime, a.d.a.b.d1.a_2 metadata) {
    }

    /** The default onPlaybackParametersChanged. */
    public static void w(c_2 listener, c_2.a_2 eventTime, l0 playbackParameters) {
    }

    /** The default onPlaybackSuppressionReasonChanged. */
    public static void x(c_2 listener, c_2.a_2 eventTime, int playbackSuppressionReason) {
    }

    /** The default onPlayerError. */
    public static void y(c_2 listener, c_2.a_2 eventTime, x error) {
    }

    /** The default onPlayerStateChanged. */
    public static void z(c_2 listener, c_2.a_2 eventTime, boolean playWhenReady,
            int playbackState) {
    }

    /** The default onPositionDiscontinuity. */
    public static void A(c_2 listener, c_2.a_2 eventTime, int reason) {
    }

    /** The default onReadingStarted. */
    public static void B(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onRenderedFirstFrame. */
    public static void C(c_2 listener, c_2.a_2 eventTime, Surface surface) {
    }

    /** The default onRepeatModeChanged. */
    public static void D(c_2 listener, c_2.a_2 eventTime, int repeatMode) {
    }

    /** The default onSeekProcessed. */
    public static void E(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onSeekStarted. */
    public static void F(c_2 listener, c_2.a_2 eventTime) {
    }

    /** The default onShuffleModeChanged. */
    public static void G(c_2 listener, c_2.a_2 eventTime, boolean shuffleModeEnabled) {
    }

    /** The default onSurfaceSizeChanged. */
    public static void H(c_2 listener, c_2.a_2 eventTime, int width, int height) {
    }

    /** The default onTimelineChanged. */
    public static void I(c_2 listener, c_2.a_2 eventTime, int reason) {
    }

    /** The default onUpstreamDiscarded. */
    public static void J(c_2 listener, c_2.a_2 eventTime, u.c_2 mediaLoadData) {
    }

    /** The default onVideoSizeChanged. */
    public static void K(c_2 listener, c_2.a_2 eventTime, int width, int height,
            int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /** The default onVolumeChanged. */
    public static void L(c_2 listener, c_2.a_2 eventTime, float volume) {
    }
}
