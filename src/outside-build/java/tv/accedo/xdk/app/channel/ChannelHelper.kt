/*
 * Publishes channels and their preview programs to the TV provider (android.media.tv.TvContract)
 * through the context's content resolver. parseJsonCreateChannel is the entry point: it parses a
 * JSON array into ChannelData and handles each channel in turn. For each one it calls
 * createChannel, which updates the row whose internal_provider_id matches or else inserts a new
 * row. Only when that yields an id does it call refreshAllProgramsInChannel, which deletes the
 * channel's current preview programs and inserts one for each Program. Both of those methods are
 * synchronized on the helper, and several provider errors are caught and logged, so a failing
 * channel or program is skipped instead of ending the loop.
 */
package tv.accedo.xdk.app.channel

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.media.tv.TvContract
import android.net.Uri
import android.os.Build
import android.util.Log

import b.a.a.a.a_2

import c.e.a.a.c_2
import c.e.a.a.e_2
import c.e.a.a.f_2
import c.e.a.a.g_2
import c.e.a.a.i_2
import c.e.a.a.k

import com.fasterxml.jackson.databind.ObjectMapper

import tv.accedo.xdk.app.MainActivity
import tv.accedo.xdk.app.R

/**
 * Helper class for publishing to the tv provider database
 */
class ChannelHelper(
        private val context: Context
) {

    private fun addProgramToWatchNext() {
        var posterArtUri = Uri.parse("")
        var intentUri = Uri.parse("")

        val builder = k.a_2().apply {
            i(0)
            a.put("watch_next_type", 0)
            a.put("last_engagement_time_utc_millis", 0L)
            a.put("last_playback_position_millis", 0)
            f(0)
            a.put("title", "Title")
            a.put("short_description", "Program description")
            c(posterArtUri)
            g(intentUri)
        }

        context.contentResolver.insert(i_2.a, k(builder).b())

    }

    /**
     * Returns the provider row id for the channel, or null if inserting a new row throws or
     * returns no URI. For example, if rows with internal ids "1" and "2" exist, channel "2" is
     * updated in place and no new row is added.
     */
    @SuppressLint("RestrictedApi")
    @Synchronized
    private fun createChannel(channel: ChannelData.Channel): Long? {
        Log.d(TAG, "createChannel: ${channel.internalId}")

        // See if channel already exists. If so, we'll just be updating
        val resources = context.resources
        // If the provider rejects the query with IllegalArgumentException, it is treated as having
        // no channels, so the channel is inserted as new.
        val channels = try {
            var cursor = context.contentResolver.query(
                    f_2.a,
                    c_2.b_2.a,
                    null,
                    null,
                    null
            )

            val allChannels = mutableListOf<c_2>()
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    allChannels.add(c_2.a(cursor))
                } while (cursor.moveToNext())
            }
            cursor?.close()
            allChannels
        } catch (e: IllegalArgumentException) {
            emptyList<c_2>()
        }
        // Only the first row with a matching internal id is used; any other rows that share that
        // id are left alone.
        val existingChannel = channels.firstOrNull { it.a_5.getAsString("internal_provider_id") == channel.internalId }

        // This is logo that will be shown for our channel
        val uri = resourceUri(
            resources,
            R.drawable.ic_channel
        )

        // Add some content to the channel
        val builder = if (existingChannel == null) {
            c_2.a_2()
        } else {
            c_2.a_2(existingChannel)
        }
        builder.apply {
            a.put("internal_provider_id", channel.internalId)
            a.put("app_link_intent_uri", Uri.parse(MainActivity.APP_URL)?.toString())
            a.put("display_name", channel.channelName.toString())
            a.put("description", channel.channelDesc.toString() )
        }
        val channelInfo = builder.a()


        val channelId: Long = if (existingChannel != null) {
            // Channel already exists, lets update it
            // Note: this will update even when there is no meaningful changes
            c.e.a.a.d_2(context).a(existingChannel.b(), channelInfo)
            Log.d(TAG, "Updated channel ${existingChannel.b()}")
            existingChannel.b()
        } else {
            // Channel does not exist, lets create it
            // Note: we keep track of the channel using our own id
            try {
                val a = context.contentResolver.insert(
                        f_2.a,
                        ContentValues(builder.a().a_5)
                )
                // A null URI is turned into an exception so that the catch below reports the
                // failure by returning null.
                if (a == null) {
                    throw NullPointerException()
                }
                // parseId reads the trailing numeric path segment, so a returned URI ending in /42
                // gives 42.
                val id = ContentUris.parseId(a)
                Log.d(TAG, "Published channel $id")
                // This call gets the new row id and the ic_channel resource URI built above, and
                // it runs only for newly inserted channels.
                a_2.u(context, id, uri)

                id
            } catch (e: Throwable) {
                // A null return makes parseJsonCreateChannel skip this channel's programs.
                return null // failed to create channel
            }
        }
        // Ask for the channel to be shown only if none of our channels is browsable yet
        var requestBrowsable = true
        // channels is the snapshot taken before this insert or update, so the channel just created
        // is not counted. Rows with browsable 0 or null still lead to the request; one row with
        // browsable 1 prevents it.
        if (!channels.isEmpty()) {
            for (it in channels) {
                val asInteger = it.a_5.getAsInteger("browsable")
                if (asInteger != null && asInteger == 1) {
                    requestBrowsable = false
                    break
                }
            }
        }
        if (requestBrowsable) {
            // requestChannelBrowsable exists only from API 26, so older devices skip the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TvContract.requestChannelBrowsable(context, channelId)
            }
        }
        return channelId
    }

    /**
     * Delete all preview programs in channel
     */
    @SuppressLint("RestrictedApi")
    private fun deleteAllProgramsInChannel(channelId: Long) {
        var programs = getPreviewPrograms(channelId)
        programs.forEach { program ->
            val uri = g_2.a
            val longVal = program.b_4.getAsLong("_id") ?: -1L
            context.contentResolver.delete(
                    ContentUris.withAppendedId(uri, longVal),
                    null,
                    null
            )
        }
    }

    /**
     * Returns every row read from g_2.a when channelId is null, and otherwise only the rows for
     * that channel. An IllegalArgumentException ends the read and returns whatever was collected
     * so far, which may be an empty list.
     */
    @SuppressLint("RestrictedApi")
    private fun getPreviewPrograms(channelId: Long? = null): List<e_2> {
        val programs = mutableListOf<e_2>()

        try {
            val cursor = context.contentResolver.query(g_2.a, e_2.d, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val previewProgram = e_2.b(cursor)
                    // The elvis operator binds tighter than ==, so a row with no channel_id is
                    // compared as -1 and matches only a channelId of -1.
                    if (channelId == null || channelId == previewProgram.b_4.getAsLong("channel_id") ?: -1L) {
                        programs.add(previewProgram)
                    }
                } while (cursor.moveToNext())
            }
            cursor?.close()
        } catch (e : IllegalArgumentException) {
        }

        return programs
    }

    /**
     * Replace all programs in the channel with the given list.
     */
    @SuppressLint("RestrictedApi")
    @Synchronized
    private fun refreshAllProgramsInChannel(programs: List<ChannelData.Channel.Program>, channelId: Long) {
        Log.d(TAG, "refreshProgramsInChannel: $channelId")
        // Remove all programs and add the ones we want
        deleteAllProgramsInChannel(channelId)

        // For each program, create a preview program
        programs.forEach {
            // For example, contentId 63670163739176522 with position 164000 gives
            // APP_URL?contentItemId=63670163739176522&position=164000&deepLinkType=AndroidTV.
            val intentUri = Uri.parse(
                "${MainActivity.APP_URL}?" +
                        "contentItemId=${it.contentId}" +
                        "&position=${it.position}" +
                        "&deepLinkType=AndroidTV"
            )

            val builder = e_2.a_2().apply {
                a.put("channel_id",channelId)
                a.put("content_id", it.contentId)
                e(it.title)
                a(it.description)
                c(Uri.parse(it.imageUrl))
                g(intentUri)
                a.put("genre", it.genre?:"")
                // Only the exact string "movie" takes this branch; any other contentType,
                // including "Movie", takes the else branch.
                if (it.contentType == "movie") {
                    i(
                        0
                    )
                    h(
                        5
                    )
                    // release_date is stored as the bare year text, so 2010 becomes "2010".
                    it.releaseYear?.let { year ->
                        a.put("release_date", year.toString())
                    }
                    it.durationInMillis?.let {
                        f(it.toInt())
                    }
                } else {
                    i(
                        1
                        )
                    h(
                        2
                    )

                    // item_count is written from numberOfSeason only when that value is present.
                    it.numberOfSeason?.let { number ->
                        a.put("item_count", number)
                    }
                }
            }

            val program = e_2(builder)

            // A SecurityException moves on to the next program through return@forEach, and an
            // IllegalArgumentException is caught by the outer try; in both cases the error is only
            // logged.
            try {
                val id = try {
                    val a = context.contentResolver.insert(g_2.a,
                            program.c()
                    )
                    ContentUris.parseId(a)
                } catch (e: SecurityException) {
                    // Insertion not permitted; skip this program
                    Log.d(TAG, "Unable to add program: $program")
                    return@forEach
                }
                Log.d(TAG, "Inserted program into channel: $program")
            } catch (e : IllegalArgumentException ) {
                Log.d(TAG, "Unable to add program: $program")
            }
        }
    }

    /**
     * Builds an android.resource URI from the resource's package, type and entry names, so
     * R.drawable.ic_channel gives the path drawable/ic_channel under its package.
     */
    private fun resourceUri(resources: Resources, resourceId: Int): Uri {
        return Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resourceId))
                .appendPath(resources.getResourceTypeName(resourceId))
                .appendPath(resources.getResourceEntryName(resourceId))
                .build()
    }

    fun deleteAllChannelsAndPrograms() {
        val cursor = context.contentResolver.query(f_2.a, c_2.b_2.a, null, null, null)
        val channels = mutableListOf<c_2>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                channels.add(c_2.a(cursor))
            } while (cursor.moveToNext())
        }
        cursor?.close()
    }

    /**
     * Channels are handled in array order, and each channel's programs are refreshed right after
     * that channel is created or updated. A channel whose programs list is null keeps the preview
     * programs it already has.
     */
    fun parseJsonCreateChannel(json: String) {
        // Expects a JSON array of channels, each like:
        // {
        //  "channelDesc": "The latest in kids content!",
        //  "channelId": "1",
        //  "channelName": "Kids",
        //  "programs": [
        //    {
        //      "contentId": "63670163739176522",
        //      "contentType": "movie",
        //      "title": "Sintel",
        //      "description": "A dragon summons a bodyguard",
        //      "imageUrl": "http://www.example.com/posters/1.jpg",
        //      "position": 164000
        //    }
        //  ]
        // }
        val objectMapper = ObjectMapper()
        // Nothing here catches exceptions from readValue, so malformed JSON fails the whole call
        // before any channel is touched.
        val data = objectMapper.readValue(
            json,
            ChannelData::class.java
        )

        data.forEach { channel ->
            run {
                val id = createChannel(channel)
                if (id != null) {
                    channel.programs?.let { programs ->
                        refreshAllProgramsInChannel(programs, id)
                    }
                }

            }
        }
    }

    companion object {
        /**
         * Every log message in this class uses this tag.
         */
        const val TAG = "ChannelHelper"
    }
}
