/*
 * Checks that YouboraManager starts analytics tracking only when the load options carry a
 * "youboraFinalData" object, copying its user, account, media, properties and extra params into
 * the plugin options. It also checks that stopping the player ends tracking and drops the plugin.
 * The manager is shared with an ExoPlayer over a view in a Robolectric activity, and its private
 * "plugin" field is read by reflection to observe it.
 */
package tv.accedo.xdk.ext.device.android.shared.youbora

import android.app.Activity
import android.os.Looper
import j9.b_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.accedo.xdk.ext.device.android.shared.player.ExoPlayer
import tv.accedo.xdk.ext.device.android.shared.player.ExoPlayerView

@RunWith(RobolectricTestRunner::class)
class YouboraManagerTest {
    private lateinit var activity: Activity
    private lateinit var view: ExoPlayerView
    private lateinit var manager: YouboraManager
    private lateinit var player: ExoPlayer

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = ExoPlayerView(activity)
        manager = YouboraManager(activity.applicationContext)
        player = ExoPlayer(view, manager)
    }

    /**
     * Reads the manager's private field by reflection; null means no plugin exists.
     */
    private fun plugin(): b_2? =
        YouboraManager::class.java.getDeclaredField("plugin").apply { isAccessible = true }.get(manager) as b_2?

    private fun load(options: String) {
        // loadMedia passes the options on to the manager, and idle runs the work it queues on the
        // main looper.
        player.loadMedia("https://cdn.example/video.mp4", options)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun youboraFinalDataStartsTrackingWithItsValuesUntilStop() {
        load(
            """{"youboraFinalData":{"username":"viewer1","accountCode":"acme",
                "media":{"title":"Pilot","duration":1200,"isLive":false,"resource":"https://cdn.example/video.mp4"},
                "properties":{"content_id":"c-42"},"extraParams":{"param2":"two","param10":10}}}"""
        )

        val plugin = plugin()!!
        assertTrue(plugin.isTracking)
        val options = plugin.options
        // The seven values come from username, accountCode, media title and resource,
        // properties.content_id, and extraParams param2 and param10, with the number 10 turned
        // into the string "10".
        assertEquals(listOf("viewer1", "acme", "Pilot", "https://cdn.example/video.mp4", "c-42", "two", "10"),
            listOf(options.I, options.a, options.i, options.h, options.d, options.j, options.q))
        // The duration 1200 is kept as a double and isLive as a boolean.
        assertEquals(1200.0, options.c, 0.0)
        assertEquals(false, options.e)
        // properties are also copied into a Bundle keyed by property name.
        assertEquals("c-42", options.f.getSerializable("content_id"))
        val adapter = plugin.h as Exoplayer2Adapter
        // The adapter wraps the same player instance the view holds.
        assertSame(view.exoPlayer, adapter.player)
        // Starting the session records "start" and then "join".
        assertEquals(listOf("start", "join"), plugin.eventNames)

        player.stop()
        shadowOf(Looper.getMainLooper()).idle()
        // stop ends tracking, disposes the adapter and clears both the plugin's adapter and the
        // manager's plugin reference.
        assertFalse(plugin.isTracking)
        assertTrue(adapter.isDisposed)
        assertNull(plugin.h)
        assertNull(plugin())
    }

    @Test
    fun noYouboraFinalDataOrBadJsonStartsNothing() {
        // Options without youboraFinalData create no plugin, even when they have an accountCode.
        load("""{"accountCode":"acme"}""")
        assertNull(plugin())
        // Unparseable JSON is handled without throwing and also leaves no plugin.
        load("{not json")
        assertNull(plugin())
    }
}
