/*
 * Checks AndroidBridge.updateDefaultChannel against the TvProviderStandIn provider: the JSON
 * becomes channels, channel logos and preview programs, and a repeat of the last published JSON is
 * skipped. Publishing runs on NeonApp's executor, so the publish helper polls the stored last
 * JSON, which the bridge writes only after the channels are created, and the rows helper reads
 * provider rows back sorted by _id.
 */
package bridge

import android.content.Context
import android.graphics.BitmapFactory
import android.media.tv.TvContract
import android.net.Uri
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.accedo.xdk.app.NeonApp
import tv.accedo.xdk.ext.device.android.shared.SharedPreferenceStorage
import tvhost.TvProviderStandIn
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AndroidBridgeTest {
    private lateinit var context: Context
    private lateinit var bridge: AndroidBridge

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Registered under TvContract.AUTHORITY so the resolver's channel and program URIs reach
        // this provider.
        Robolectric.buildContentProvider(TvProviderStandIn::class.java).create(TvContract.AUTHORITY)
        bridge = AndroidBridge(context)
    }

    /**
     * Two channels: the first holds two programs, one with a position of 120, the second holds
     * one; only the second channel's description varies between calls.
     */
    private fun channelsJson(secondDescription: String) = """[
        {"channelId":"top","channelName":"Top Picks","channelDesc":"The best","programs":[
          {"contentId":"wu","title":"Wu","description":"Martial arts","imageUrl":"https://img.example/wu.jpg","contentType":"series","rating":"M"},
          {"contentId":"pw","title":"Pennyworth","description":"Butler","imageUrl":"https://img.example/pw.jpg","contentType":"movie","position":120}]},
        {"channelId":"new","channelName":"New","channelDesc":"$secondDescription","programs":[
          {"contentId":"tb","title":"The Boys","description":"Heroes","imageUrl":"https://img.example/tb.jpg","contentType":"episode"}]}]"""

    /** Publishes on NeonApp's executor and waits until the bridge has stored the JSON as the last one. */
    private fun publish(json: String) {
        bridge.updateDefaultChannel(json)
        // Polls every 10 ms for up to 10 seconds; the stored JSON changes only after
        // parseJsonCreateChannel returns, so equality means the rows are written.
        val deadline = System.currentTimeMillis() + 10_000
        while (SharedPreferenceStorage(context).getLastUpdateChannelJson() != json) {
            check(System.currentTimeMillis() < deadline) { "channels were not published" }
            Thread.sleep(10)
        }
    }

    /**
     * Each row becomes a map from column name to its string value; generateSequence ends at the
     * first null, when moveToNext finds no more rows, and use closes the cursor.
     */
    private fun rows(uri: Uri, vararg columns: String): List<Map<String, String?>> =
        context.contentResolver.query(uri, arrayOf(*columns), null, null, "_id")!!.use { cursor ->
            generateSequence { if (cursor.moveToNext()) columns.associateWith { cursor.getString(cursor.getColumnIndexOrThrow(it)) } else null }.toList()
        }

    private fun channels() = rows(TvContract.Channels.CONTENT_URI, "_id", "internal_provider_id", "display_name", "description", "app_link_intent_uri")

    private fun programs() = rows(TvContract.PreviewPrograms.CONTENT_URI, "_id", "channel_id", "title", "short_description", "poster_art_uri", "intent_uri")

    @Test
    fun updateDefaultChannelPublishesChannelsLogosAndPrograms() {
        publish(channelsJson("Just in"))

        val channels = channels()
        // Channels come back in the JSON's order, keyed by channelId.
        assertEquals(listOf("top", "new"), channels.map { it["internal_provider_id"] })
        assertEquals(listOf("Top Picks", "The best"), listOf(channels[0]["display_name"], channels[0]["description"]))
        assertEquals("https://devices.tvapp.example/androidtv-new/index.html", channels[0]["app_link_intent_uri"])
        for (channel in channels) {
            // Every channel gets a logo that decodes as a bitmap, though the JSON names none.
            val logo = context.contentResolver.openInputStream(TvContract.buildChannelLogoUri(channel["_id"]!!.toLong()))!!
            assertNotNull(logo.use { BitmapFactory.decodeStream(it) })
        }

        val programs = programs()
        assertEquals(listOf("Wu", "Pennyworth", "The Boys"), programs.map { it["title"] })
        assertEquals(listOf(channels[0]["_id"], channels[0]["_id"], channels[1]["_id"]), programs.map { it["channel_id"] })
        assertEquals(listOf("Martial arts", "https://img.example/wu.jpg"), listOf(programs[0]["short_description"], programs[0]["poster_art_uri"]))
        val intentUri = programs[1]["intent_uri"]!!
        // A program's intent URI is the home page URL, then /deeplink/, then a JSON object.
        assertTrue(intentUri.startsWith("https://devices.tvapp.example/androidtv-new/index.html/deeplink/{"))
        val event = JSONObject(intentUri.substring(intentUri.indexOf('{')))
        // pageType and source are absent from the JSON and are added when publishing; position 120
        // reads back as the string "120".
        assertEquals(listOf("pw", "movie", "detail", "browse", "120"),
            listOf("contentId", "contentType", "pageType", "source", "position").map { event.getString(it) })
    }

    @Test
    fun changedJsonUpdatesTheChannelAndReplacesItsPrograms_sameJsonPublishesOnce() {
        val first = channelsJson("Just in")
        publish(first)
        val before = programs()

        // Same JSON as the last stored one, so the bridge returns before queuing anything.
        bridge.updateDefaultChannel(first)
        // Both executor threads meet only once what was queued before has run.
        val barrier = CyclicBarrier(2)
        List(2) { NeonApp.executorService.submit { barrier.await() } }.forEach { it.get(10, TimeUnit.SECONDS) }
        // Identical programs, _id values included, show nothing was published again.
        assertEquals(before, programs())

        publish(channelsJson("Fresh this week"))
        val channels = channels()
        // Changing one description still leaves two channels, so a changed JSON does not add
        // channels a second time.
        assertEquals(2, channels.size)
        assertEquals("Fresh this week", channels[1]["description"])
        val after = programs()
        assertEquals(before.map { it["title"] }, after.map { it["title"] })
        // Same titles under all new _id values: each program row was replaced, not updated.
        assertTrue(after.none { program -> before.any { it["_id"] == program["_id"] } })
    }
}
