/*
 * Exposes an ExoPlayerView to a web page's JavaScript through @JavascriptInterface members and
 * reports player activity back as PlayerEvents. Getters block the calling thread on a main-thread
 * coroutine and return the value read from the view. Commands post their work to mainHandler and
 * return at once; load, play, pause, reset and stop first record the requested State on the
 * calling thread. loadMedia parses JSON into a MediaSource, and setMediaSource then turns it into
 * one MediaItem with DRM, subtitles and MIME type on a fresh playlist and reloads the view. A
 * listener added in init converts player callbacks into custom, state-change, complete and error
 * events, and reads the recorded State to hold back a "paused" event while a load is pending.
 */
package tv.accedo.xdk.ext.device.android.shared.player

import android.net.Uri
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize

import com.google.gson.Gson

import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking

import org.json.JSONObject

import playback.DrmConfig

import subtitle.SubtitleTrack

import tv.accedo.xdk.ext.device.android.shared.player.MediaPlayer.PlayerEvent
import tv.accedo.xdk.ext.device.android.shared.youbora.YouboraManager

/**
 * Bound to one view and one YouboraManager for its whole life; the listener built in init is
 * attached to that view once and is never removed here.
 */
class ExoPlayer(private val exoPlayerView: ExoPlayerView, private val youboraManager: YouboraManager) : AbstractPlayer(exoPlayerView.context) {
    /**
     * Assigned once in init; forwards player callbacks to dispatchEvent.
     */
    private val exoPlayerListener: Player.Listener
    /**
     * Coroutine dispatcher over mainHandler. Getters pair its immediate variant with runBlocking,
     * so a call from the JavaScript bridge thread waits until the main thread has read the value,
     * and a call already on the main thread runs in place.
     */
    private val handlerDispatcher = mainHandler.asCoroutineDispatcher()
    /**
     * Start position taken from play(progress). Only a positive value is used: loadMediaAction
     * seeks to it and then clears it, and stopAction also clears it.
     */
    private var playbackTimeInMillis = 0
    private val userAgent: String
    /**
     * Written on the calling thread before the posted action runs, and read on the main thread by
     * onPlayerStateChanged. play(progress) and seekTo leave it unchanged.
     */
    private var state = State.NONE

    /**
     * NONE is the value at construction and after reset; LOAD lasts from loadMedia until the next
     * play, pause, reset or stop.
     */
    enum class State {
        NONE, LOAD, PLAY, PAUSE, STOP
    }

    /**
     * Posted, so it returns before the new layout is applied.
     */
    override fun applyLayoutParamsOnUiThread(layoutParams: FrameLayout.LayoutParams) {
        mainHandler.post { exoPlayerView.setLayoutParams(layoutParams) }
    }

    /**
     * Returns the Format of each track in the audio group, in index order, serialized by
     * Parsers.parseAudioTracks.
     */
    @get:JavascriptInterface
    override val audioTracks: String
        get() = runBlocking(handlerDispatcher.immediate) {
            val audioTracks = mutableListOf<Format>()
            val exo = exoPlayerView.exoPlayer
            // TRACK_TYPE_AUDIO is used for every audio query here and for the override in
            // setAudioTrackAction. Keep these the same.
            val groupIndex = exo.getTrackGroupIndex(C.TRACK_TYPE_AUDIO)
            // With no audio group or an empty one the loop is skipped and an empty list is parsed.
            val groupSize = exo.getTrackInfos(groupIndex).size
            for (index in 0 until groupSize) {
                val format = exo.getTrackFormat(C.TRACK_TYPE_AUDIO, index)
                audioTracks.add(format)
            }
            Parsers.parseAudioTracks(audioTracks)
        }

    @get:JavascriptInterface
    override val currentAudioTrackIndex: Int
        get() = runBlocking(handlerDispatcher.immediate) {
            // Index of the selected audio track, read on the main thread.
            exoPlayerView.exoPlayer.getSelectedTrackIndex(C.TRACK_TYPE_AUDIO)
        }

    @get:JavascriptInterface
    override val currentPosition: Int
        get() = runBlocking(handlerDispatcher.immediate) { exoPlayerView.getCurrentPosition() }

    @get:JavascriptInterface
    override val currentSubtitle: String
        get() = runBlocking(handlerDispatcher.immediate) {
            // Stays empty when no text track is selected or when the parser returns null for the
            // selected format.
            var result: String = ""
            // TRACK_TYPE_TEXT is the type this class uses for every subtitle query and selection.
            // -1 means no track is selected, and it is the value hideSubtitleAction sets.
            val selectedTrackIndex = exoPlayerView.getSelectedTrack(C.TRACK_TYPE_TEXT)
            if (selectedTrackIndex != -1) {
                val format = exoPlayerView.exoPlayer.getTrackFormat(C.TRACK_TYPE_TEXT, selectedTrackIndex)
                val track = Parsers.parseSubtitleTrack(selectedTrackIndex, format)
                if (track != null) {
                    result = track.toString()
                }
            }
            result
        }

    @get:JavascriptInterface
    override val duration: Int
        get() = runBlocking(handlerDispatcher.immediate) { exoPlayerView.getDuration() }

    /**
     * Same walk as audioTracks, applied to the text group and serialized by
     * Parsers.parseSubtitleTracks.
     */
    @get:JavascriptInterface
    override val subtitles: String
        get() = runBlocking(handlerDispatcher.immediate) {
            val subtitleTracks = mutableListOf<Format>()
            val exo = exoPlayerView.exoPlayer
            val groupIndex = exo.getTrackGroupIndex(C.TRACK_TYPE_TEXT)
            val groupSize = exo.getTrackInfos(groupIndex).size
            for (index in 0 until groupSize) {
                val format = exo.getTrackFormat(C.TRACK_TYPE_TEXT, index)
                subtitleTracks.add(format)
            }
            Parsers.parseSubtitleTracks(subtitleTracks)
        }

    /**
     * Unlike the other getters, reads and writes the scale type on the calling thread without
     * switching to the main thread.
     */
    @get:JavascriptInterface
    @set:JavascriptInterface
    override var videoDisplayMode: Int
        get() = exoPlayerView.getScaleType()
        set(scaleType) {
            exoPlayerView.setScaleType(scaleType)
        }

    @get:JavascriptInterface
    override val videoHeight: Int
        get() = runBlocking(handlerDispatcher.immediate) { exoPlayerView.videoHeight }

    @get:JavascriptInterface
    override val videoWidth: Int
        get() = runBlocking(handlerDispatcher.immediate) { exoPlayerView.videoWidth }

    @JavascriptInterface
    override fun hideSubtitle() {
        // Clears the text selection on the main thread by setting it to -1.
        mainHandler.post { hideSubtitleAction() }
    }

    /**
     * Reports the last command recorded in state, not the player's real state: pause() sets PAUSE
     * before pauseAction has run.
     */
    val isPaused: Boolean
        get() = state === State.PAUSE

    val isPlaying: Boolean
        get() = state === State.PLAY

    @JavascriptInterface
    override fun loadMedia(jsonString: String?, youboraOptions: String?) {
        // A null or empty payload is ignored and state stays as it was.
        if (jsonString.isNullOrEmpty()) {
            return
        }
        // Set before the post so that a READY callback with playWhenReady false, raised while this
        // load settles, dispatches nothing instead of "paused".
        state = State.LOAD

        // Parse MediaSource
        val mediaSource = Parsers.parseMediaSource(jsonString, youboraOptions)
        mainHandler.post { loadMediaAction(mediaSource, youboraOptions) }
    }

    @JavascriptInterface
    override fun pause() {
        state = State.PAUSE
        // Every command below follows the same pattern: record intent at once, and act on the main
        // thread in the order the calls were made.
        mainHandler.post { pauseAction() }
    }

    @JavascriptInterface
    override fun play() {
        state = State.PLAY
        mainHandler.post { playAction() }
    }

    @JavascriptInterface
    override fun reset() {
        state = State.NONE
        mainHandler.post { resetAction() }
    }

    @JavascriptInterface
    override fun seekTo(milliSecond: Int) {
        // Passes the value as given, unlike play(progress), which clamps negatives to 0.
        mainHandler.post { seekToAction(milliSecond) }
    }

    @JavascriptInterface
    override fun setAudioTrack(index: Int) {
        mainHandler.post { setAudioTrackAction(index) }
    }

    @JavascriptInterface
    override fun setSpeed(speed: Float) {
        // Wraps the speed in PlaybackParameters and hands it to the player on the main thread.
        mainHandler.post { exoPlayerView.exoPlayer.b(PlaybackParameters(speed)) }
    }

    @JavascriptInterface
    override fun setVolume(volume: Float) {
        mainHandler.post { exoPlayerView.setVolume(volume) }
    }

    @JavascriptInterface
    override fun showSubtitle(index: Int) {
        mainHandler.post { showSubtitleAction(index) }
    }

    @JavascriptInterface
    override fun stop() {
        state = State.STOP
        mainHandler.post { stopAction() }
    }

    /**
     * Seeks and starts without touching state, so isPlaying keeps whatever an earlier command set.
     */
    @JavascriptInterface
    override fun play(progress: Int) {
        mainHandler.post { playAtAction(progress) }
    }

    /**
     * Stores the raw value and seeks to a clamped one. For progress -500 it seeks to 0 and stores
     * -500, which the next load ignores because it is not positive. For 30000 it seeks to 30000,
     * and a later loadMediaAction seeks there again and then clears it.
     */
    private fun playAtAction(progress: Int) {
        playbackTimeInMillis = progress
        exoPlayerView.seekTo(if (progress < 0) 0 else progress)
        exoPlayerView.start()
    }

    private fun showSubtitleAction(index: Int) {
        exoPlayerView.setSelectedTrack(C.TRACK_TYPE_TEXT, index)
    }

    private fun hideSubtitleAction() {
        exoPlayerView.setSelectedTrack(C.TRACK_TYPE_TEXT, -1)
    }

    private fun playAction() {
        exoPlayerView.start()
    }

    private fun pauseAction() {
        exoPlayerView.pause()
    }

    /**
     * Runs on the main thread. The media is installed first, so the seek or pause that follows
     * acts on the new item. With no pending position the item is paused so it does not start on
     * its own.
     */
    private fun loadMediaAction(mediaSource: MediaSource, youboraOptions: String?) {
        setMediaSource(mediaSource)
        if (playbackTimeInMillis > 0) {
            exoPlayerView.seekTo(playbackTimeInMillis)
            exoPlayerView.start()
            playbackTimeInMillis = 0
        } else {
            exoPlayerView.pause()
        }

        if (!youboraOptions.isNullOrEmpty()) {
            val options = buildYouboraOptions(youboraOptions)
            // Tracking is skipped when the options string was empty, when the map has no username
            // key (failed parse, or no youboraFinalData), or when username is an empty string.
            if (options.getOrDefault("username", "") != "") {
                youboraManager.startTracking(options, exoPlayerView)
            }
        }
    }

    /**
     * Reads the JSON into a map and copies selected fields from its nested youboraFinalData
     * object. The result is an empty map when parsing throws, and holds only media mapped to null
     * when youboraFinalData is absent.
     */
    private fun buildYouboraOptions(options: String): Map<String, Any?> {
        val mapper = ObjectMapper()
        val trackingOptions = HashMap<String, Any?>()
        try {
            val youboraOptions = mapper.readValue<HashMap<String, Any?>>(options, object : TypeReference<HashMap<String, Any?>>() {})

            if (youboraOptions != null && youboraOptions.containsKey("youboraFinalData")) {
                // Jackson deserializes nested JSON objects into LinkedHashMap by default. A value
                // that is not an object throws here, before any put, so the catch returns an empty
                // map.
                val youboraFinalData = youboraOptions.get("youboraFinalData") as LinkedHashMap<String, Any?>
                trackingOptions.put("username", youboraFinalData.get("username"))
                trackingOptions.put("accountCode", youboraFinalData.get("accountCode"))
                trackingOptions.put("joinTimeReference", youboraFinalData.get("joinTimeReference"))
                trackingOptions.put("media", youboraFinalData.get("media"))
                trackingOptions.put("properties", youboraFinalData.get("properties"))
                trackingOptions.put("metadata", youboraFinalData.get("properties"))
                trackingOptions.put("extraParams", youboraFinalData.get("extraParams"))
                // These two flags are added on every path that found youboraFinalData.
                trackingOptions.put("httpSecure", true)
                trackingOptions.put("parseHLS", true)
            } else {
                trackingOptions.put("media", null)
            }
        } catch (e: Exception) {
            // Failures are printed and not rethrown; whatever has been put so far is returned.
            e.printStackTrace()
        }
        return trackingOptions
    }

    /**
     * Clears the view and drops any pending start position. It then emits "stopped" directly
     * rather than waiting for a player callback, and ends Youbora tracking last.
     */
    private fun stopAction() {
        exoPlayerView.clear()
        playbackTimeInMillis = 0
        val event = PlayerEvent(PlayerEvent.EventType.StateChange)
        event.state = "stopped"
        dispatchEvent(event)
        youboraManager.stopTracking()
    }

    private fun seekToAction(progress: Int) {
        exoPlayerView.seekTo(progress)
    }

    /**
     * Detaches the media source factory before resetting the surface. The pending position and
     * Youbora tracking are left as they are.
     */
    private fun resetAction() {
        // Removing the media source factory
        exoPlayerView.setMediaSourceFactory(null)
        exoPlayerView.resetPlayerViewSurface()
    }

    private fun setAudioTrackAction(index: Int) {
        exoPlayerView.exoPlayer.setTrackOverride(C.TRACK_TYPE_AUDIO, index)
    }

    /**
     * Returns null unless drm and drmUrl are both non-empty and drm is exactly "playready" or
     * "widevine". The match is case-sensitive, so "Widevine" yields null, while protocol in
     * setMediaSource is lowercased first.
     */
    private fun buildDrm(mediaSource: MediaSource): DrmConfig? {
        val hasDrm = mediaSource.drm.length != 0
        val hasDrmUrl = mediaSource.drmUrl.length != 0
        // if either drm or drm_url is empty - disable
        if (!hasDrm || !hasDrmUrl) return null
        // The else branch returns from buildDrm itself, so apply is never reached for an unknown
        // scheme.
        val drm = when (mediaSource.drm) {
            "playready" -> DrmConfig(DrmConfig.PLAYREADY_UUID)
            "widevine" -> DrmConfig(DrmConfig.WIDEVINE_UUID)
            else -> return null
        }.apply {
            licenseUrl = mediaSource.drmUrl
            multiSession = true
            if (mediaSource.drmHttpHeader.length > 0) {
                val header = Parsers.parseDrmHeader(mediaSource.drmHttpHeader)
                // Strips Unicode control and format characters from the header value, e.g. a
                // trailing "\r\n", before it is used as a request header.
                val headerValue = header.second.replace("\\p{C}".toRegex(), "")
                // The header is stored only when the parser produced a name; otherwise the license
                // request goes out without it.
                if (header.first != null) {
                    this.httpHeaders[header.first!!] = headerValue
                }
            }
        }
        return drm
    }

    /**
     * Builds one MediaItem from the parsed source and appends it to a newly created playlist. It
     * then installs that playlist as the view's media source factory and reloads; the item must be
     * in mediaItems before reload runs.
     */
    private fun setMediaSource(mediaSource: MediaSource) {
        val drmConfig = buildDrm(mediaSource)
        val mediaUrl = mediaSource.url
        val subtitleTracks = ArrayList<SubtitleTrack>()

        // -1 means unknown protocol: the content type is inferred from the URL further below
        var contentType: Int = when (mediaSource.protocol.lowercase()) {
            "hls" -> C.CONTENT_TYPE_HLS
            "dash" -> C.CONTENT_TYPE_DASH
            "smooth-streaming" -> C.CONTENT_TYPE_SS
            "progressive" -> C.CONTENT_TYPE_OTHER
            else -> -1
        }

        // Handle media source external subtitle tracks
        for (externalTrack in mediaSource.externalSubtitleList) {
            subtitleTracks.add(SubtitleTrack(externalTrack.url, externalTrack.mimeType, externalTrack.language))
        }
        // mediaItems is the playlist's own list, so adding the item below puts it into the
        // playlist.
        val playlist = exoPlayerView.createPlaylist()
        val mediaItems = playlist.mediaItems

        playlist.modified = true
        val mediaItemBuilder = MediaItem.Builder().setUri(mediaUrl).setStreamKeys(emptyList())
        // All five values are unset, so this sets no live offset or playback speed of its own.
        val liveConfiguration = MediaItem.LiveConfiguration(C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, C.RATE_UNSET, C.RATE_UNSET)

        mediaItemBuilder.setLiveConfiguration(liveConfiguration)

        if (drmConfig != null) {
            // With forceDefaultLicenseUri false, a license URI carried by the media itself takes
            // precedence over licenseUrl.
            val drmBuilder = MediaItem.DrmConfiguration.Builder(drmConfig.uuid).setLicenseUri(drmConfig.licenseUrl).setKeySetId(null).setMultiSession(drmConfig.multiSession).setForceDefaultLicenseUri(false)

            drmBuilder.setLicenseRequestHeaders(drmConfig.httpHeaders)
            val drmConfiguration = drmBuilder.build()
            mediaItemBuilder.setDrmConfiguration(drmConfiguration)
        }

        // Subtitles
        val subtitleConfigurations: MutableList<MediaItem.SubtitleConfiguration> = ArrayList<MediaItem.SubtitleConfiguration>(subtitleTracks.size)
        for (subtitle in subtitleTracks) {
            // Each external subtitle is marked SELECTION_FLAG_DEFAULT.
            val subtitleBuilder = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.url))
                .setMimeType(subtitle.mimeType)
                .setLabel(subtitle.title)
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
            subtitleConfigurations.add(subtitleBuilder.build())
        }
        mediaItemBuilder.setSubtitleConfigurations(subtitleConfigurations)

        if (contentType == -1) {
            // Example: protocol "" and a URL ending in "master.m3u8" gives CONTENT_TYPE_HLS from
            // the file extension and then APPLICATION_M3U8 below. A URL with no path segment is
            // inferred from "".
            contentType = Util.inferContentType(Uri.parse(mediaUrl)?.lastPathSegment ?: "")
        }
        // Progressive and unrecognized content get a null MIME type, which leaves the container
        // format to be detected from the stream.
        val mimeType = when (contentType) {
            C.CONTENT_TYPE_DASH -> MimeTypes.APPLICATION_MPD
            C.CONTENT_TYPE_HLS -> MimeTypes.APPLICATION_M3U8
            C.CONTENT_TYPE_SS -> MimeTypes.APPLICATION_SS
            else -> null
        }
        mediaItemBuilder.setMimeType(mimeType)

        mediaItems.add(mediaItemBuilder.build())
        val playerView = playlist.playerView
        // When the playlist has no player view the item is built and stored, but nothing is
        // reloaded.
        if (playerView != null) {
            playerView.setMediaSourceFactory(playlist)
            playerView.reload()
        }
    }

    companion object {
        private const val LOG_TAG = "ExoPlayer"
        /**
         * Application name passed to Util.getUserAgent in init.
         */
        private const val APPLICATION_NAME = "XDK4"
    }

    /**
     * Builds the listener before adding it, so the view never holds a partly built object.
     */
    init {
        // Util.getUserAgent combines the application name with app and platform details taken from
        // the context.
        userAgent = Util.getUserAgent(exoPlayerView.context, APPLICATION_NAME)

        exoPlayerListener = object : Player.Listener {
            // Forwards a player callback to the web layer as a custom event with a JSON payload
            fun <T> dispatchCustomEvent(key: String, value: T) {
                val event = PlayerEvent(PlayerEvent.EventType.CustomEvent)
                event.customEventType = key
                event.customEventDetail = Gson().toJson(value).replace("\"", "'")
                dispatchEvent(event)
            }

            override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
                super.onAvailableCommandsChanged(availableCommands)
                dispatchCustomEvent("onAvailableCommandsChanged", availableCommands)
            }

            // Callbacks that only call super, such as this one, onPlaybackStateChanged,
            // onSeekProcessed, onLoadingChanged and the one-argument onPositionDiscontinuity, emit
            // no event; playback state reaches the page through onPlayerStateChanged.
            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)
                val data = mutableMapOf<String, Any>()
                data["timeline"] = timeline
                data["reason"] = reason
                dispatchCustomEvent("onTimelineChanged", data)
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                val data = mutableMapOf<String, Any>()
                // A null item is replaced by an empty JSONObject because the map holds only
                // non-null values.
                data["mediaItem"] = mediaItem ?: JSONObject()
                data["reason"] = reason
                dispatchCustomEvent("onMediaItemTransition", data)
            }

            override fun onTracksChanged(tracks: Tracks) {
                super.onTracksChanged(tracks)
                dispatchCustomEvent("onTracksChanged", tracks)
            }

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                super.onMediaMetadataChanged(mediaMetadata)
                dispatchCustomEvent("onMediaMetadataChanged", mediaMetadata)
            }

            override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
                super.onPlaylistMetadataChanged(mediaMetadata)
                dispatchCustomEvent("onPlaylistMetadataChanged", mediaMetadata)
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                super.onIsLoadingChanged(isLoading)
                dispatchCustomEvent("onIsLoadingChanged", isLoading)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                val data = mutableMapOf<String, Any>()
                data["playWhenReady"] = playWhenReady
                data["reason"] = reason
                dispatchCustomEvent("onPlayWhenReadyChanged", data)
            }

            override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
                super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason)
                dispatchCustomEvent("onPlaybackSuppressionReasonChanged", playbackSuppressionReason)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                dispatchCustomEvent("onIsPlayingChanged", isPlaying)
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                super.onRepeatModeChanged(repeatMode)
                dispatchCustomEvent("onRepeatModeChanged", repeatMode)
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                super.onShuffleModeEnabledChanged(shuffleModeEnabled)
                dispatchCustomEvent("onShuffleModeEnabledChanged", shuffleModeEnabled);
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                val event = PlayerEvent(PlayerEvent.EventType.Error)
                // Example: TYPE_REMOTE maps to "UNEXPECTED", an unlisted type maps to
                // "MEDIA_ERROR_UNKNOWN", and a PlaybackException that is not an
                // ExoPlaybackException maps to "UNEXPECTED".
                val errorType = if (error is ExoPlaybackException) {
                    when (error.type) {
                        ExoPlaybackException.TYPE_SOURCE -> "SOURCE"
                        ExoPlaybackException.TYPE_RENDERER -> "RENDERER"
                        ExoPlaybackException.TYPE_UNEXPECTED, ExoPlaybackException.TYPE_REMOTE -> "UNEXPECTED"
                        else -> "MEDIA_ERROR_UNKNOWN"
                    }
                } else {
                    "UNEXPECTED"
                }
                event.errorType = errorType
                // The full exception text, not only its message, goes to the page.
                event.errorMessage = error.toString()
                dispatchEvent(event)
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
                super.onPlayerErrorChanged(error)
                dispatchCustomEvent("onPlayerErrorChanged", error)
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                super.onPlaybackParametersChanged(playbackParameters)
                dispatchCustomEvent("onPlaybackParametersChanged", playbackParameters)
            }

            override fun onSeekProcessed() {
                super.onSeekProcessed()
            }

            override fun onAudioSessionIdChanged(audioSessionId: Int) {
                super.onAudioSessionIdChanged(audioSessionId)
                dispatchCustomEvent("onAudioSessionIdChanged", audioSessionId)
            }

            override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
                super.onAudioAttributesChanged(audioAttributes)
                dispatchCustomEvent("onAudioAttributesChanged", audioAttributes)
            }

            override fun onVolumeChanged(volume: Float) {
                super.onVolumeChanged(volume)
                dispatchCustomEvent("onVolumeChanged", volume)
            }

            override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
                super.onSkipSilenceEnabledChanged(skipSilenceEnabled)
                dispatchCustomEvent("onSkipSilenceEnabledChanged", skipSilenceEnabled)
            }

            override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
                super.onDeviceInfoChanged(deviceInfo)
                dispatchCustomEvent("onDeviceInfoChanged", deviceInfo)
            }

            override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
                super.onDeviceVolumeChanged(volume, muted)
                val data = mutableMapOf<String, Any>()
                data["volume"] = volume
                data["muted"] = muted
                dispatchCustomEvent("onDeviceVolumeChanged", data)
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                super.onLoadingChanged(isLoading)
            }

            override fun onPositionDiscontinuity(reason: Int) {
                super.onPositionDiscontinuity(reason)
            }

            override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
                super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs)
                dispatchCustomEvent("onMaxSeekToPreviousPositionChanged", maxSeekToPreviousPositionMs)
            }

            // Maps the player state to a string. IDLE and ENDED fall through to the default
            // "stopped", and ENDED also emits Complete after the state event. READY with
            // playWhenReady false gives "paused", except that STOP keeps "stopped" and LOAD
            // returns before any event is sent. For example, a load with no pending position
            // pauses the new item, and its READY callback dispatches nothing while state is still
            // LOAD.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                val event = PlayerEvent(PlayerEvent.EventType.StateChange)
                var state = "stopped"
                when (playbackState) {
                    Player.STATE_BUFFERING -> state = "buffering"
                    Player.STATE_READY -> {
                        if (playWhenReady) {
                            state = "playing"
                        } else {
                            // Qualified because the local string named state shadows the class
                            // field.
                            when (this@ExoPlayer.state) {
                                // Skip dispatching while a load is pending
                                State.LOAD -> return
                                State.STOP -> {}
                                else -> state = "paused"
                            }
                        }
                    }
                }
                event.state = state
                dispatchEvent(event)
                if (playbackState == Player.STATE_ENDED) {
                    dispatchEvent(PlayerEvent(PlayerEvent.EventType.Complete))
                }
            }

            override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
                super.onSeekForwardIncrementChanged(seekForwardIncrementMs)
                dispatchCustomEvent("onSeekForwardIncrementChanged", seekForwardIncrementMs)
            }

            override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
                super.onSeekBackIncrementChanged(seekBackIncrementMs)
                dispatchCustomEvent("onSeekBackIncrementChanged", seekBackIncrementMs)
            }

            override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
                super.onTrackSelectionParametersChanged(parameters)
                dispatchCustomEvent("onTrackSelectionParametersChanged", parameters)
            }

            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                // Gson turns "" into a pair of double quotes, which the replacement sends as ''.
                dispatchCustomEvent("onRenderedFirstFrame", "")
            }

            override fun onMetadata(metadata: Metadata) {
                super.onMetadata(metadata)
                dispatchCustomEvent("onMetadata", metadata)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                dispatchCustomEvent("onVideoSizeChanged", videoSize)
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
                super.onSurfaceSizeChanged(width, height)
                val data = mutableMapOf<String, Any>()
                data["width"] = width
                data["height"] = height
                dispatchCustomEvent("onSurfaceSizeChanged", data)
            }

            override fun onCues(cueGroup: CueGroup) {
                super.onCues(cueGroup)
                dispatchCustomEvent("onCues", cueGroup)
            }

            override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                val data = mutableMapOf<String, Any>()
                data["oldPosition"] = oldPosition
                data["newPosition"] = newPosition
                data["reason"] = reason
                dispatchCustomEvent("onPositionDiscontinuity", data)
            }

            // Empty body with no super call: the cue list produces no event, and cues reach the
            // page only through onCues(CueGroup).
            override fun onCues(cues: List<Cue>) {}
        }
        exoPlayerView.setThreadSafe(true)
        // Added last, once the listener is fully built, so callbacks start only after init has set
        // everything up.
        exoPlayerView.addListener(exoPlayerListener)
    }
}
