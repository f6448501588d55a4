/*
 * Records playback figures from player callbacks into mutable fields that outside code reads until
 * reset() clears them, and passes one kind of event on to the adapter. The player calls the
 * overridden callbacks. Only the input-format, dropped-frame, bandwidth and load-start handlers
 * write fields, and each value persists across later callbacks until reset() runs. The adapter
 * given at construction is used only in onEvents, which may ask it to skip a buffer. The other
 * handlers have empty bodies, so overriding them in a subclass is how more data would be gathered.
 */
package tv.accedo.xdk.ext.device.android.shared.youbora

import b3.f0_2
import b3.k0_2
import b3.k1_2
import b3.l0_2
import b3.l_2
import b3.u0
import b3.w0_2
import b3.x0_2

import c3.b_2

import d3.d_2

import d4.m_2
import d4.p_2

import e3.e
import e3.i_2

import java.io.IOException

import m4.c_2

import w4.k_2

/**
 * Collects per-session playback statistics that the adapter reads: codecs, latest bitrate
 * estimate, byte total, dropped frames and the last load URL. Only a few callbacks change state;
 * the rest are empty and can be overridden by subclasses.
 */
internal open class PlayerAnalyticsListener(private val adapter: Exoplayer2Adapter) :
    b_2 {
    /**
     * Null until the three-argument onVideoInputFormatChanged runs and again after reset(). Each
     * later call overwrites it, so it reflects the latest input format, not the first. The private
     * setter leaves outside code read-only access.
     */
    var videoCodec: String? = null
        private set

    /**
     * Same life cycle as videoCodec, but written only by the three-argument
     * onAudioInputFormatChanged.
     */
    var audioCodec: String? = null
        private set

    /**
     * Holds only the latest estimate passed to onBandwidthEstimate, with no averaging. It is 0
     * before the first call and after reset(). The property must not be renamed apart from that
     * parameter without also changing the assignment there.
     */
    var bitrateEstimate = 0L
        private set

    /**
     * Starts at 0, and reset() restores 0. onDroppedVideoFrames adds onto it, so reports of 3
     * and then 2 frames leave 5.
     */
    private var droppedFrames: Int = 0

    /**
     * Sum of bytesLoaded over every bandwidth callback since the last reset(). Only reset() lowers
     * it.
     */
    private var totalBytesAccumulated: Long = 0
    /**
     * Null until the first onLoadStarted after construction or reset(), then the string form of
     * that load's URL value.
     */
    private var urlToParse: String? = null


    /**
     * Call between sessions so codec, bitrate, byte and frame values from earlier content are not
     * reported for new content.
     */
    fun reset() {
        // The six assignments are independent, so their order does not matter. Nothing here calls
        // the adapter, so state kept on the adapter side is not cleared by this.
        this.droppedFrames = 0
        this.totalBytesAccumulated = 0
        this.bitrateEstimate = 0
        this.urlToParse = null
        this.videoCodec = null
        this.audioCodec = null
    }

    /**
     * Neither check reads or writes this listener's fields, so onEvents never affects the
     * collected values. Its only effects are the log line and the adapter call.
     */
    override fun onEvents(player: x0_2, events: b_2.b_3) {
        // 1007: audio renderer enabled
        if (events.a(1007) && adapter.flags.b) {
            // Acts only when the adapter flag is set; without it, event 1007 is ignored.
            a9.d_2.a_2.a("onEvents: EVENT_AUDIO_ENABLED")
            // Asks the adapter to skip the next buffer within its time window for this event.
            adapter.skipNextBufferInsideTimePeriod()
        }
    }

    /**
     * decoderReuseEvaluation is never read, and null is accepted. The format's value replaces the
     * earlier audioCodec with no comparison or null check.
     */
    override fun onAudioInputFormatChanged(
        eventTime: b_2.a_2,
        format: f0_2,
        decoderReuseEvaluation: i_2?
    ) {
        // Only this three-argument overload records the value. The deprecated two-argument
        // overload leaves audioCodec unchanged.
        audioCodec = format.u
    }

    /**
     * An empty body, so players that deliver only this overload leave audioCodec at its previous
     * value.
     */
    @Deprecated("Deprecated in Java")
    override fun onAudioInputFormatChanged(eventTime: b_2.a_2, format: f0_2) {}

    /**
     * Declared without override, so by Kotlin's rules it does not implement a b_2 member. Player
     * callbacks through that interface never reach it, only direct calls or subclass code.
     */
    open fun onAudioAttributesChanged(eventTime: b_2.a_2, audioAttributes: d_2) {}

    override fun onSkipSilenceEnabledChanged(eventTime: b_2.a_2, skipSilenceEnabled: Boolean) {}

    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(eventTime: b_2.a_2, isLoading: Boolean) {}

    override fun onAvailableCommandsChanged(
        eventTime: b_2.a_2,
        availableCommands: x0_2.a_2
    ) {
    }

    override fun onPlaybackSuppressionReasonChanged(
        eventTime: b_2.a_2,
        playbackSuppressionReason: Int
    ) {
    }

    override fun onPlaybackParametersChanged(
        eventTime: b_2.a_2,
        playbackParameters: w0_2
    ) {
    }

    override fun onIsPlayingChanged(eventTime: b_2.a_2, isPlaying: Boolean) {}

    override fun onPlaybackStateChanged(eventTime: b_2.a_2, state: Int) {}

    /**
     * Errors are not recorded, so every collected value keeps whatever it held before the failure.
     */
    override fun onPlayerError(eventTime: b_2.a_2, error: u0) {}

    /**
     * A timeline change does not reset anything; only an explicit reset() clears the session
     * values.
     */
    override fun onTimelineChanged(eventTime: b_2.a_2, reason: Int) {}

    override fun onTracksChanged(eventTime: b_2.a_2, tracks: k1_2) {}

    override fun onPlayerErrorChanged(eventTime: b_2.a_2, error: u0?) {}

    /**
     * Release does not call reset(), so the fields keep their last values after the player is
     * released.
     */
    override fun onPlayerReleased(eventTime: b_2.a_2) {}

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(
        eventTime: b_2.a_2,
        playWhenReady: Boolean,
        playbackState: Int
    ) {
    }

    override fun onPlayWhenReadyChanged(
        eventTime: b_2.a_2,
        playWhenReady: Boolean,
        reason: Int
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onSeekStarted(eventTime: b_2.a_2) {}

    @Deprecated("Deprecated in Java")
    override fun onSeekProcessed(eventTime: b_2.a_2) {}

    override fun onPositionDiscontinuity(
        eventTime: b_2.a_2,
        oldPosition: x0_2.d_2,
        newPosition: x0_2.d_2,
        reason: Int
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(eventTime: b_2.a_2, reason: Int) {}

    /**
     * Moving to another media item leaves totals and codecs in place. Byte and frame sums span
     * items unless the caller resets between them.
     */
    override fun onMediaItemTransition(
        eventTime: b_2.a_2,
        mediaItem: k0_2?,
        reason: Int
    ) {
    }

    /**
     * Like the other open funs without override, this is not an interface callback and is reached
     * only by direct calls.
     */
    open fun onPlaylistMetadataChanged(
        eventTime: b_2.a_2,
        playlistMetadata: l0_2
    ) {
    }

    open fun onRepeatModeChanged(eventTime: b_2.a_2, repeatMode: Int) {}

    open fun onSeekBackIncrementChanged(eventTime: b_2.a_2, seekBackIncrementMs: Long) {}

    open fun onSeekForwardIncrementChanged(eventTime: b_2.a_2, seekForwardIncrementMs: Long) {}

    open fun onShuffleModeChanged(eventTime: b_2.a_2, shuffleModeEnabled: Boolean) {}

    override fun onIsLoadingChanged(eventTime: b_2.a_2, isLoading: Boolean) {}

    override fun onRenderedFirstFrame(
        eventTime: b_2.a_2,
        output: Any,
        renderTimeMs: Long
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onVideoSizeChanged(
        eventTime: b_2.a_2,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
    }

    override fun onVideoSizeChanged(eventTime: b_2.a_2, videoSize: a5.p_2) {}

    /**
     * The sum uses Int arithmetic, which in Kotlin wraps on overflow instead of throwing.
     */
    override fun onDroppedVideoFrames(
        eventTime: b_2.a_2,
        droppedFrameCount: Int,
        elapsedMs: Long
    ) {
        // Only the count is used; elapsedMs is ignored, so this is a running total rather than a
        // rate.
        droppedFrames += droppedFrameCount
    }

    /**
     * Not an override, so audio session changes from the player do not arrive here through b_2.
     */
    open fun onAudioSessionIdChanged(eventTime: b_2.a_2, audioSessionId: Int) {}

    override fun onAudioUnderrun(
        eventTime: b_2.a_2,
        bufferSize: Int,
        bufferSizeMs: Long,
        elapsedSinceLastFeedMs: Long
    ) {
    }

    override fun onDrmSessionAcquired(eventTime: b_2.a_2, state: Int) {}

    @Deprecated("Deprecated in Java")
    override fun onDrmSessionAcquired(eventTime: b_2.a_2) {}

    override fun onDrmKeysLoaded(eventTime: b_2.a_2) {}

    override fun onDrmSessionManagerError(eventTime: b_2.a_2, error: Exception) {}

    override fun onDrmKeysRestored(eventTime: b_2.a_2) {}

    override fun onDrmKeysRemoved(eventTime: b_2.a_2) {}

    override fun onDrmSessionReleased(eventTime: b_2.a_2) {}

    override fun onBandwidthEstimate(
        eventTime: b_2.a_2,
        loadTimeMs: Int,
        bytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        // Bytes accumulate across calls, whereas the estimate below is overwritten. Calls with 500
        // then 700 bytes and estimates 1000000 then 800000 leave 1200 and 800000.
        totalBytesAccumulated += bytesLoaded
        // The prefix is required because the parameter of the same name shadows the property. A
        // bare name would refer to the read-only parameter.
        this.bitrateEstimate = bitrateEstimate
    }

    override fun onSurfaceSizeChanged(eventTime: b_2.a_2, width: Int, height: Int) {}

    override fun onMetadata(eventTime: b_2.a_2, metadata: t3.a_2) {}

    override fun onCues(eventTime: b_2.a_2, cueGroup: c_2) {}

    override fun onMediaMetadataChanged(
        eventTime: b_2.a_2,
        mediaMetadata: l0_2
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onCues(eventTime: b_2.a_2, cues: List<*>) {}

    override fun onDeviceInfoChanged(eventTime: b_2.a_2, deviceInfo: l_2) {}

    override fun onDeviceVolumeChanged(eventTime: b_2.a_2, volume: Int, muted: Boolean) {}

    override fun onAudioDecoderInitialized(
        eventTime: b_2.a_2,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
    }

    /**
     * Releasing a decoder does not clear audioCodec, so the last format value stays readable.
     */
    override fun onAudioDecoderReleased(eventTime: b_2.a_2, decoderName: String) {

    }

    @Deprecated("Deprecated in Java")
    override fun onAudioDecoderInitialized(
        eventTime: b_2.a_2,
        decoderName: String,
        initializedTimestampMs: Long
    ) {

    }

    override fun onVideoDecoderReleased(eventTime: b_2.a_2, decoderName: String) {

    }

    override fun onAudioSinkError(eventTime: b_2.a_2, audioSinkError: Exception) {

    }

    override fun onAudioPositionAdvancing(eventTime: b_2.a_2, playoutStartSystemTimeMs: Long) {

    }

    @Deprecated("Deprecated in Java")
    override fun onVideoDecoderInitialized(
        eventTime: b_2.a_2,
        decoderName: String,
        initializedTimestampMs: Long
    ) {

    }

    override fun onVolumeChanged(eventTime: b_2.a_2, volume: Float) {

    }

    override fun onVideoDecoderInitialized(
        eventTime: b_2.a_2,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {

    }

    /**
     * Another plain open method outside the interface contract; empty unless a subclass fills it.
     */
    open fun onMaxSeekToPreviousPositionChanged(
        eventTime: b_2.a_2,
        maxSeekToPreviousPositionMs: Long
    ) {

    }

    /**
     * Disabling video leaves videoCodec and droppedFrames as they were.
     */
    override fun onVideoDisabled(eventTime: b_2.a_2, decoderCounters: e) {

    }

    override fun onVideoEnabled(eventTime: b_2.a_2, decoderCounters: e) {

    }

    override fun onVideoFrameProcessingOffset(
        eventTime: b_2.a_2,
        totalProcessingOffsetUs: Long,
        frameCount: Int
    ) {

    }

    override fun onAudioDisabled(eventTime: b_2.a_2, decoderCounters: e) {

    }

    override fun onAudioEnabled(eventTime: b_2.a_2, decoderCounters: e) {

    }

    override fun onAudioCodecError(eventTime: b_2.a_2, audioCodecError: Exception) {

    }

    override fun onVideoCodecError(eventTime: b_2.a_2, videoCodecError: Exception) {

    }

    /**
     * mediaLoadData is ignored, so every load start overwrites the URL whatever media it is for.
     */
    override fun onLoadStarted(
        eventTime: b_2.a_2,
        loadEventInfo: m_2,
        mediaLoadData: p_2
    ) {
        // Keeps only the URL of the most recent load start. Cancel, completion and error callbacks
        // do not clear it; only reset() does.
        urlToParse = loadEventInfo.a.toString()
    }

    override fun onLoadCanceled(
        eventTime: b_2.a_2,
        loadEventInfo: m_2,
        mediaLoadData: p_2
    ) {
    }

    /**
     * Not an override. Track-selection changes reach it only if other code calls it directly.
     */
    open fun onTrackSelectionParametersChanged(
        eventTime: b_2.a_2,
        trackSelectionParameters: k_2
    ) {
    }

    override fun onLoadCompleted(
        eventTime: b_2.a_2,
        loadEventInfo: m_2,
        mediaLoadData: p_2
    ) {
    }

    /**
     * Failures are not recorded. If the failing load was the latest to start, urlToParse still
     * holds its URL.
     */
    override fun onLoadError(
        eventTime: b_2.a_2,
        loadEventInfo: m_2,
        mediaLoadData: p_2,
        error: IOException,
        wasCanceled: Boolean
    ) {
    }

    override fun onDownstreamFormatChanged(eventTime: b_2.a_2, mediaLoadData: p_2) {

    }

    override fun onUpstreamDiscarded(eventTime: b_2.a_2, mediaLoadData: p_2) {

    }

    /**
     * decoderReuseEvaluation is unused here too, and the assignment overwrites without checking.
     */
    override fun onVideoInputFormatChanged(
        eventTime: b_2.a_2,
        format: f0_2,
        decoderReuseEvaluation: i_2?
    ) {
        // As with audio, only this overload records the value. The deprecated two-argument
        // overload below leaves videoCodec unchanged.
        videoCodec = format.u
    }

    @Deprecated("Deprecated in Java")
    override fun onVideoInputFormatChanged(eventTime: b_2.a_2, format: f0_2) {}

    /**
     * The deprecated per-track-type decoder callbacks below record nothing. Codec values come only
     * from the two three-argument input-format handlers.
     */
    @Deprecated("Deprecated in Java")
    override fun onDecoderInitialized(
        eventTime: b_2.a_2,
        trackType: Int,
        decoderName: String,
        initializedTimestampMs: Long
    ) {
    }

    @Deprecated("Deprecated in Java")
    override fun onDecoderInputFormatChanged(
        eventTime: b_2.a_2,
        trackType: Int,
        format: f0_2
    ) {
    }

    /**
     * Empty, like onDecoderDisabled after it, so counters handed over on the deprecated path are
     * not read.
     */
    @Deprecated("Deprecated in Java")
    override fun onDecoderEnabled(eventTime: b_2.a_2, trackType: Int, decoderCounters: e) {

    }

    @Deprecated("Deprecated in Java")
    override fun onDecoderDisabled(eventTime: b_2.a_2, trackType: Int, decoderCounters: e) {

    }

}
