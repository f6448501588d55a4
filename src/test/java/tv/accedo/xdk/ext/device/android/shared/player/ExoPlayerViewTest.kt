/*
 * Exercises ExoPlayerView directly. Each test builds a one-item playlist from a local HLS master
 * with two audio renditions and one 1280x720 variant, sets it as the media source factory,
 * reloads, then drains the main looper. The tests check playback states, track lookup, play state
 * and position across reload, and restoring saved state. They also check volume clamping and how
 * the scale type and the video's aspect ratio size the render view.
 */
package tv.accedo.xdk.ext.device.android.shared.player

import android.os.Looper
import android.os.Parcel
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.MimeTypes
import hu.sydator.commons.widgets.exowrapper.SavedState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renderview.AspectRatioDelegate
import renderview.SurfaceRenderView

@RunWith(RobolectricTestRunner::class)
class ExoPlayerViewTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var view: ExoPlayerView
    private lateinit var master: String

    @Before
    fun setUp() {
        view = ExoPlayerView(RuntimeEnvironment.getApplication())
        // Written under a fresh temporary folder for each test; the file URI is kept as a string
        // for load.
        master = folder.newFile("master.m3u8").apply {
            writeText(
                """
                #EXTM3U
                #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aac",LANGUAGE="en",NAME="English",DEFAULT=YES,URI="en.m3u8"
                #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aac",LANGUAGE="mi",NAME="Te Reo",URI="mi.m3u8"
                #EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,AUDIO="aac"
                video.m3u8
                """.trimIndent()
            )
        }.toURI().toString()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the steps in this order: the playlist is made from the view, the item is added, the
     * factory is set, reload builds and prepares the player, and idle lets preparation finish.
     */
    private fun load(uri: String) {
        val playlist = view.createPlaylist()
        // Setting the HLS MIME type makes the player read the local file as an HLS playlist.
        playlist.mediaItems.add(MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_M3U8).build())
        view.setMediaSourceFactory(playlist)
        view.reload()
        idle()
    }

    @Test
    fun playlistWithAnItemPreparesAPlayerThatReachesReady() {
        val states = mutableListOf<Int>()
        view.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                states.add(playbackState)
            }
        })
        load(master)

        // Preparing goes from buffering straight to ready, with no other state between them.
        assertEquals(listOf(Player.STATE_BUFFERING, Player.STATE_READY), states)
        assertEquals(Player.STATE_READY, view.exoPlayer.A())
        // The two audio entries give two audio tracks in playlist order, so index 1 is "Te Reo".
        assertEquals(2, view.getTrackCount(C.TRACK_TYPE_AUDIO))
        assertEquals("Te Reo", view.getTrackFormat(C.TRACK_TYPE_AUDIO, 1).n)
    }

    @Test
    fun startPauseAndSeekSurviveReload() {
        load(master)
        view.start()
        view.seekTo(5000)
        // start and seekTo(5000) come before reload, so the rebuilt player must take over both.
        view.reload()
        idle()
        assertTrue(view.isPlaying)
        assertEquals(5000, view.currentPosition)

        view.pause()
        view.reload()
        idle()
        assertFalse(view.isPlaying)
        // The paused state also carries across reload, along with the 5000 ms position.
        assertEquals(5000, view.currentPosition)

        // The thread-safe view keeps where the player itself has got to, as playback moves it.
        view.setThreadSafe(true)
        // Seeks the inner player, not the view, so only a view that reads the player's own
        // position sees 8000.
        view.exoPlayer.player.seekTo(8000)
        view.reload()
        idle()
        assertEquals(8000, view.currentPosition)
    }

    @Test
    fun savedStateIsRestoredOnlyForTheFactoryItWasSavedWith() {
        load(master)
        view.seekTo(7000)
        view.start()
        val parcel = Parcel.obtain()
        // A write to a Parcel and a read back runs the same round trip as a real save and restore.
        view.onSaveInstanceState()!!.writeToParcel(parcel, 0)
        // Rewinds to the start before reading back.
        parcel.setDataPosition(0)
        val saved = SavedState.CREATOR.createFromParcel(parcel)

        // Changes position and play state so the restore has to set them back.
        view.seekTo(100)
        view.pause()
        view.onRestoreInstanceState(saved)
        // With the same factory, restore brings back 7000 ms and playing.
        assertEquals(7000, view.currentPosition)
        assertTrue(view.isPlaying)

        // A second load builds a new playlist factory, so the saved state no longer matches and
        // restore leaves the player at 0, paused.
        load(master)
        view.onRestoreInstanceState(saved)
        assertEquals(0, view.currentPosition)
        assertFalse(view.isPlaying)
    }

    @Test
    fun volumeIsClampedToZeroToOne() {
        load(master)
        // 1.5 clamps to 1, and -0.2 clamps to 0.
        view.setVolume(1.5f)
        assertEquals(1f, view.volume)
        view.setVolume(-0.2f)
        assertEquals(0f, view.volume)
        // The clamped value is also what the inner player receives.
        assertEquals(0f, view.exoPlayer.p())
    }

    @Test
    fun scaleTypeWithAKnownVideoSizeSetsTheRenderViewRatio() {
        load(master)
        // After load the video size is known, so the ratio is 1280 / 720 ≈ 1.778.
        view.setScaleType(AspectRatioDelegate.SCALE_TYPE_FILL)

        val delegate = (view.renderView as SurfaceRenderView).aspectAwareDelegate
        assertEquals(1280f / 720f, delegate.aspectRatio, 0.001f)
        assertEquals(AspectRatioDelegate.SCALE_TYPE_FILL, delegate.scaleType)
        // An exact 900 by 900 box for both dimensions.
        val spec = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY)
        view.renderView.measure(spec, spec)
        // FILL covers the box: height stays 900 and width becomes 900 × 1280 / 720 = 1600, wider
        // than the box.
        assertEquals(1600, view.renderView.measuredWidth)
        assertEquals(900, view.renderView.measuredHeight)

        view.setScaleType(AspectRatioDelegate.SCALE_TYPE_FIT)
        view.renderView.measure(spec, spec)
        // FIT stays inside the box: width 900 and height 900 × 720 / 1280 = 506.25, truncated to
        // 506.
        assertEquals(900, view.renderView.measuredWidth)
        assertEquals(506, view.renderView.measuredHeight)
    }
}
