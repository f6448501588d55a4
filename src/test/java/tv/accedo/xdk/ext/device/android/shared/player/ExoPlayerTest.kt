/*
 * Drives ExoPlayer, the app's player wrapper, over an ExoPlayerView inside a Robolectric activity.
 * It checks what each call leaves in the view's player, its layout and the events sent to
 * listeners. The listener added in setUp records every event, and states() keeps only the state
 * changes, in order. After each call, idle() runs the tasks queued on the paused main looper
 * before results are read. loadMedia takes a URL and a JSON options string whose protocol, DRM,
 * header and subtitle entries shape the media item.
 */
package tv.accedo.xdk.ext.device.android.shared.player

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.exoplayer2.util.MimeTypes
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.DrmConfig
import tv.accedo.xdk.ext.device.android.shared.youbora.YouboraManager

@RunWith(RobolectricTestRunner::class)
class ExoPlayerTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var view: ExoPlayerView
    private lateinit var player: ExoPlayer
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private val events = mutableListOf<MediaPlayer.PlayerEvent>()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = ExoPlayerView(activity)
        player = ExoPlayer(view, YouboraManager(activity.applicationContext))
        player.addEventListener(object : MediaPlayer.EventListener {
            override fun onEvent(event: MediaPlayer.PlayerEvent) {
                events.add(event)
            }
        })
    }

    /**
     * Runs every task queued on the main looper, which Robolectric keeps paused until asked.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Leaves out errors and every other event type, so tests can compare the state sequence alone.
     */
    private fun states() = events.filter { it.eventType == MediaPlayer.PlayerEvent.EventType.StateChange }.map { it.state }

    @Test
    fun loadMediaTurnsProtocolDrmHeaderAndSubtitlesIntoTheMediaItem() {
        player.loadMedia(
            "https://cdn.example/stream/manifest",
            """{"protocol":"dash","drm":{"com.widevine.alpha":{"serverURL":"https://license.example/wv"}},
               "drmHttpHeader":"Name#va#lue",
               "subtitle":[{"url":"https://subs.example/en.vtt","type":"webvtt","language":"en","label":"English"},
                           {"url":"https://subs.example/mi.srt","mimetype":"application/x-subrip","lang":"mi"}]}"""
        )
        idle()

        // Reads the configuration of the media item that loadMedia gave the view's player.
        val item = view.exoPlayer.l().localConfiguration
        // The "dash" protocol gives the DASH MIME type.
        assertEquals(MimeTypes.APPLICATION_MPD, item.mimeType)
        // The "com.widevine.alpha" key selects the Widevine scheme, and its serverURL becomes the
        // license URI.
        assertEquals(DrmConfig.WIDEVINE_UUID, item.drmConfiguration.scheme)
        assertEquals("https://license.example/wv", item.drmConfiguration.licenseUri.toString())
        // "Name#va#lue" becomes one header: the part before the first '#' is the name, and the
        // remaining parts joined without '#' give "value".
        assertEquals(mapOf("Name" to "value"), item.drmConfiguration.licenseRequestHeaders)
        // The first subtitle's "webvtt" type becomes text/vtt; the second one's "mimetype" is used
        // as given.
        assertEquals(listOf("text/vtt", "application/x-subrip"), item.subtitleConfigurations.map { it.mimeType })
        // subtitles returns a JSON array string holding both entries.
        assertEquals(2, JSONArray(player.subtitles).length())
    }

    @Test
    fun playPauseAndStopSendStateChanges() {
        // An empty options object loads the URL with no protocol, DRM or subtitles.
        player.loadMedia("https://cdn.example/video.mp4", "{}")
        idle()
        player.play()
        idle()
        player.pause()
        idle()
        player.stop()
        idle()

        // Each call gives exactly one state change, in call order, and the load itself reports
        // buffering first.
        assertEquals(listOf("buffering", "playing", "paused", "stopped"), states())
        // After stop, neither isPaused nor isPlaying is true.
        assertTrue(player.isPaused.not() && player.isPlaying.not())
    }

    @Test
    fun playAtBeforeALoadResumesTheLoadThere() {
        // play(5000) with nothing loaded stores the position; the later load starts there and
        // plays.
        player.play(5000)
        player.loadMedia("https://cdn.example/video.mp4", "{}")
        idle()

        assertEquals(5000, player.currentPosition)
        assertTrue(view.isPlaying)
    }

    @Test
    fun subtitlesCanBeShownAndHidden() {
        player.loadMedia(
            "https://cdn.example/index.m3u8",
            """{"subtitle":[{"url":"https://subs.example/en.vtt","type":"text/vtt","language":"en"},
                            {"url":"https://subs.example/mi.vtt","type":"text/vtt","language":"mi"}]}"""
        )
        idle()
        // Entries without a "label" get their language as the label.
        assertEquals(listOf("en", "mi"), JSONArray(player.subtitles).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("label") } })
        // An empty string, not JSON, means no subtitle is shown.
        assertEquals("", player.currentSubtitle)

        // showSubtitle takes a zero-based index into the subtitles list, so 1 selects "mi".
        player.showSubtitle(1)
        idle()
        assertEquals("mi", org.json.JSONObject(player.currentSubtitle).getString("label"))

        player.hideSubtitle()
        idle()
        assertEquals("", player.currentSubtitle)
    }

    @Test
    fun audioTracksFollowTheItem() {
        // A local HLS master with two audio renditions in one group, so the player parses real
        // tracks without a network.
        val master = folder.newFile("master.m3u8").apply {
            writeText(
                "#EXTM3U\n" +
                    "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"en\",NAME=\"English\",URI=\"en.m3u8\"\n" +
                    "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"fr\",NAME=\"Francais\",URI=\"fr.m3u8\"\n" +
                    "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\"\nvideo.m3u8\n"
            )
        }
        player.loadMedia(master.toURI().toString(), """{"protocol":"hls"}""")
        idle()
        val tracks = JSONArray(player.audioTracks)
        assertEquals(listOf("en", "fr"), (0 until tracks.length()).map { tracks.getJSONObject(it).getString("language") })
        // The first rendition, "en", is selected by default.
        assertEquals(0, player.currentAudioTrackIndex)

        // setAudioTrack takes an index into the audioTracks list.
        player.setAudioTrack(1)
        idle()
        assertEquals(1, player.currentAudioTrackIndex)
    }

    @Test
    fun sourceErrorReachesTheListenerWithItsType() {
        // A file under the temporary folder that was never created, so reading the source fails.
        player.loadMedia(folder.root.toURI().toString() + "missing.mp4", "{}")
        idle()

        // single() also fails if more than one error event is sent.
        val error = events.single { it.eventType == MediaPlayer.PlayerEvent.EventType.Error }
        assertEquals("SOURCE", error.errorType)
    }

    @Test
    fun sizeHideShowAndFullscreenSetTheViewLayout() {
        // A local function, so each assertion reads the view's current layout params.
        fun params() = view.layoutParams as FrameLayout.LayoutParams

        player.setVideoSizeAndPosition(640, 360, 10, 20)
        idle()
        // setVideoSizeAndPosition(640, 360, 10, 20) gives width, height, then top margin 10 and
        // left margin 20.
        assertEquals(listOf(640, 360, 10, 20), params().let { listOf(it.width, it.height, it.topMargin, it.leftMargin) })

        player.hide()
        idle()
        // hide sets the size to 0×0 but keeps the margins, and show later brings back 640×360.
        assertEquals(listOf(0, 0, 10, 20), params().let { listOf(it.width, it.height, it.topMargin, it.leftMargin) })

        player.show()
        idle()
        assertEquals(listOf(640, 360), params().let { listOf(it.width, it.height) })

        player.setFullscreen()
        idle()
        // setFullscreen sizes the view to screenSize and sets both margins to zero.
        assertEquals(listOf(player.screenSize.x, player.screenSize.y, 0, 0), params().let { listOf(it.width, it.height, it.topMargin, it.leftMargin) })
    }
}
