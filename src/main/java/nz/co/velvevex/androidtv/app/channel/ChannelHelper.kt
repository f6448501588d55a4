/*
 * Publishes channels described by JSON to the Android TV home screen through the TV provider,
 * along with their preview programs. parseJsonCreateChannel hands each parsed channel to
 * createChannel. createChannel matches the channel to a stored one by internal provider id, then
 * inserts it or updates it, writes its logo, may ask for it to be made browsable, and finally
 * calls refreshProgramsInChannel. That method removes the channel's old programs through
 * deleteAllProgramsInChannel and getPreviewPrograms, then inserts the new ones, each carrying a
 * deeplink intent URI built by createUri. The only state kept between calls is the Context, so
 * every call reads the provider afresh.
 */
package nz.co.velvevex.androidtv.app.channel

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.media.tv.TvContentRating
import android.media.tv.TvContract
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.google.gson.Gson
import java.io.IOException
import java.util.Objects
import nz.co.velvevex.androidtv.R
import nz.co.velvevex.androidtv.app.events.DeeplinkAction
import nz.co.velvevex.androidtv.app.events.DeeplinkEvent
import nz.co.velvevex.androidtv.app.events.DeeplinkPageType
import nz.co.velvevex.androidtv.app.events.DeeplinkSourceType

/**
 * Holds only the Context used to reach the content resolver and resources, so one instance can be
 * reused for any number of channels.
 */
class ChannelHelper(private val context: Context) {

    /**
     * Deletes all programs fron a channel
     *
     * @param channelId id of the channel
     */
    @SuppressLint("RestrictedApi")
    private fun deleteAllProgramsInChannel(channelId: Long) {
        // Only programs whose channel id matches come back, so programs of other channels are left
        // in place.
        val programs = getPreviewPrograms(channelId)
        for (program in programs) {
            // Deletes one row per program by appending its id to the preview-programs URI, so a
            // channel with N programs costs N delete calls.
            val uri = ContentUris.withAppendedId(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                program.id
            )
            context.contentResolver.delete(uri, null, null)
        }
    }

    /**
     * Retrieves all preview programs from a channel
     *
     * @param channelId id of the channel
     * @return a list of PreviewProgram objects
     */
    @SuppressLint("RestrictedApi")
    private fun getPreviewPrograms(channelId: Long): List<PreviewProgram> {
        val programs = mutableListOf<PreviewProgram>()
        // The query has no selection, so it returns every preview program the provider exposes,
        // and the rows are filtered by channel only after each one is built.
        val cursor = context.contentResolver.query(
            TvContractCompat.PreviewPrograms.CONTENT_URI, PreviewProgram.PROJECTION, null, null, null
        )
        // A null cursor or one with no rows gives an empty list, so the delete loop then does
        // nothing.
        if (null != cursor && cursor.moveToFirst()) {
            do {
                // A new builder for each row, so no field from one row carries over into the next.
                val builder = PreviewProgram.Builder()

                // Returns the index only when the column exists and holds a value, otherwise -1
                fun extractValue(index: Int): Int {
                    // getColumnIndex gives -1 for a missing column, so missing and NULL columns
                    // both skip their setter and leave the builder's default in place.
                    return if (index >= 0 && !cursor.isNull(index)) index else -1
                }

                var colIndex = extractValue(cursor.getColumnIndex("_id"))
                if (colIndex >= 0) builder.setId(cursor.getLong(colIndex))
                colIndex = extractValue(cursor.getColumnIndex("package_name"))
                if (colIndex >= 0) builder.setPackageName(cursor.getString(colIndex))
                colIndex = extractValue(cursor.getColumnIndex("title"))
                if (colIndex >= 0) builder.setTitle(cursor.getString(colIndex))

                colIndex = extractValue(cursor.getColumnIndex("audio_language"))
                if (colIndex >= 0) {
                    val languages = cursor.getString(colIndex)
                    builder.setAudioLanguages(
                        if (TextUtils.isEmpty(languages)) {
                            null
                        } else {
                            // Splits on commas with any whitespace around them and drops trailing
                            // empty pieces, so "en, fr," becomes ["en", "fr"].
                            languages.split(Regex("\\s*,\\s*")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        }
                    )
                }
                colIndex = extractValue(cursor.getColumnIndex("canonical_genre"))
                if (colIndex >= 0) {
                    val genres = cursor.getString(colIndex)
                    val genreList = if (TextUtils.isEmpty(genres)) {
                        emptyList()
                    } else if (!genres.contains(",") && !genres.contains("\"")) {
                        listOf(genres.trim())
                    } else {
                        // Genres are comma separated; a double quote escapes the next character
                        val result: MutableList<String> = java.util.ArrayList<String>()
                        var genreBuilder = StringBuilder()
                        var escape = false
                        // The quote escapes only the next character, so for Comedy,Sci",Fi the
                        // quoted comma is kept and the result is ["Comedy", "Sci,Fi"]. A doubled
                        // quote yields one literal quote.
                        for (i in 0 until genres.length) {
                            val c = genres[i]
                            if (c == '"') {
                                if (!escape) {
                                    escape = true
                                    continue
                                }
                            } else if (c == ',' && !escape) {
                                // Trims spaces and control characters, and skips empty pieces, so
                                // ",,Drama" gives just ["Drama"].
                                val genre = genreBuilder.toString().trim { it <= ' ' }
                                if (genre.isNotEmpty()) {
                                    result.add(genre)
                                }
                                genreBuilder = StringBuilder()
                                continue
                            }
                            genreBuilder.append(c)
                            escape = false
                        }
                        // The last genre has no trailing comma, so it is flushed here after the
                        // loop.
                        val genre = genreBuilder.toString().trim { it <= ' ' }
                        if (genre.isNotEmpty()) {
                            result.add(genre)
                        }
                        result
                    }
                    builder.setCanonicalGenres(genreList.toTypedArray())
                }

                colIndex = extractValue(cursor.getColumnIndex("content_rating"))
                if (colIndex >= 0) {
                    val ratings = cursor.getString(colIndex)
                    var contentRatings: Array<TvContentRating>
                    if (TextUtils.isEmpty(ratings)) {
                        contentRatings = emptyArray()
                    } else {
                        val ratingList: MutableList<TvContentRating> = java.util.ArrayList()
                        // Each comma-separated entry is unflattened on its own. Entries that throw
                        // IllegalArgumentException are skipped, so one bad rating does not drop
                        // the rest.
                        for (rating in ratings.split(Regex("\\s*,\\s*"))) {
                            try {
                                ratingList.add(TvContentRating.unflattenFromString(rating))
                            } catch (ignored: IllegalArgumentException) {
                            }
                        }
                        // If every entry failed to parse, the program gets an empty ratings array
                        // rather than nothing.
                        contentRatings = if (ratingList.isEmpty()) {
                            emptyArray()
                        } else {
                            ratingList.toTypedArray()
                        }
                    }
                    builder.setContentRatings(contentRatings)
                }
                colIndex = extractValue(cursor.getColumnIndex("poster_art_uri"))
                if (colIndex >= 0) {
                    builder.setPosterArtUri(Uri.parse(cursor.getString(colIndex)))
                }
                colIndex = extractValue(cursor.getColumnIndex("thumbnail_uri"))
                if (colIndex >= 0) {
                    builder.setThumbnailUri(Uri.parse(cursor.getString(colIndex)))
                }
                colIndex = extractValue(cursor.getColumnIndex("short_description"))
                if (colIndex >= 0) {
                    builder.setDescription(cursor.getString(colIndex))
                }
                colIndex = extractValue(cursor.getColumnIndex("long_description"))
                if (colIndex >= 0) {
                    builder.setLongDescription(cursor.getString(colIndex))
                }
                colIndex = extractValue(cursor.getColumnIndex("video_width"))
                if (colIndex >= 0) {
                    // Read as a long and narrowed to Int, as video_height is below.
                    builder.setVideoWidth(cursor.getLong(colIndex).toInt())
                }
                colIndex = extractValue(cursor.getColumnIndex("video_height"))
                if (colIndex >= 0) {
                    builder.setVideoHeight(cursor.getLong(colIndex).toInt())
                }
                colIndex = extractValue(cursor.getColumnIndex("episode_title"))
                if (colIndex >= 0) {
                    builder.setEpisodeTitle(cursor.getString(colIndex))
                }
                colIndex = extractValue(cursor.getColumnIndex("season_display_number"))
                if (colIndex >= 0) {
                    // Only the display string is taken from the row, and the numeric argument is
                    // always -1. Episodes are handled the same way below.
                    builder.setSeasonNumber(cursor.getString(colIndex), -1)
                }
                colIndex = extractValue(cursor.getColumnIndex("episode_display_number"))
                if (colIndex >= 0) {
                    builder.setEpisodeNumber(cursor.getString(colIndex), -1)
                }
                colIndex = extractValue(cursor.getColumnIndex("internal_provider_data"))
                if (colIndex >= 0) {
                    builder.setInternalProviderData(
                        cursor.getBlob(colIndex)
                    )
                }
                colIndex = extractValue(cursor.getColumnIndex("searchable"))
                if (colIndex >= 0) {
                    // Stored as an integer, so only exactly 1 counts as true, and any other value
                    // sets false.
                    builder.setSearchable(cursor.getInt(colIndex) == 1)
                }
                colIndex = extractValue(cursor.getColumnIndex("internal_provider_flag1"))
                if (colIndex >= 0) {
                    builder.setInternalProviderFlag1(cursor.getLong(colIndex))
                }
                colIndex = extractValue(cursor.getColumnIndex("internal_provider_flag2"))
                if (colIndex >= 0) {
                    builder.setInternalProviderFlag2(cursor.getLong(colIndex))
                }
                colIndex = extractValue(cursor.getColumnIndex("internal_provider_flag3"))
                if (colIndex >= 0) {
                    builder.setInternalProviderFlag3(cursor.getLong(colIndex))
                }
                colIndex = extractValue(cursor.getColumnIndex("internal_provider_flag4"))
                if (colIndex >= 0) {
                    builder.setInternalProviderFlag4(cursor.getLong(colIndex))
                }
                // These columns are read only on API level O and later. On older devices the
                // builder keeps its defaults for them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    colIndex = extractValue(cursor.getColumnIndex("review_rating_style"))
                    if (colIndex >= 0) {
                        builder.setReviewRatingStyle(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("review_rating"))
                    if (colIndex >= 0) {
                        builder.setReviewRating(cursor.getString(colIndex))
                    }
                }
                colIndex = extractValue(cursor.getColumnIndex("season_title"))
                if (colIndex >= 0) {
                    builder.setSeasonTitle(cursor.getString(colIndex))
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    colIndex = extractValue(
                        cursor.getColumnIndex(
                            "internal_provider_id"
                        )
                    )
                    if (colIndex >= 0) {
                        builder.setInternalProviderId(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("preview_video_uri"))
                    if (colIndex >= 0) {
                        builder.setPreviewVideoUri(Uri.parse(cursor.getString(colIndex)))
                    }
                    colIndex = extractValue(
                        cursor.getColumnIndex(
                            "last_playback_position_millis"
                        )
                    )
                    if (colIndex >= 0) {
                        builder.setLastPlaybackPositionMillis(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("duration_millis"))
                    if (colIndex >= 0) {
                        builder.setDurationMillis(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("intent_uri"))
                    if (colIndex >= 0) {
                        builder.setIntentUri(Uri.parse(cursor.getString(colIndex)))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("transient"))
                    if (colIndex >= 0) {
                        builder.setTransient(cursor.getInt(colIndex) == 1)
                    }
                    colIndex = extractValue(cursor.getColumnIndex("type"))
                    if (colIndex >= 0) {
                        builder.setType(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("poster_art_aspect_ratio"))
                    if (colIndex >= 0) {
                        builder.setPosterArtAspectRatio(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("poster_thumbnail_aspect_ratio"))
                    if (colIndex >= 0) {
                        builder.setThumbnailAspectRatio(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("logo_uri"))
                    if (colIndex >= 0) {
                        builder.setLogoUri(Uri.parse(cursor.getString(colIndex)))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("availability"))
                    if (colIndex >= 0) {
                        builder.setAvailability(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("starting_price"))
                    if (colIndex >= 0) {
                        builder.setStartingPrice(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("offer_price"))
                    if (colIndex >= 0) {
                        builder.setOfferPrice(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("release_date"))
                    if (colIndex >= 0) {
                        builder.setReleaseDate(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("item_count"))
                    if (colIndex >= 0) {
                        builder.setItemCount(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("live"))
                    if (colIndex >= 0) {
                        builder.setLive(cursor.getInt(colIndex) == 1)
                    }
                    colIndex = extractValue(cursor.getColumnIndex("interaction_type"))
                    if (colIndex >= 0) {
                        builder.setInteractionType(cursor.getInt(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("interaction_count"))
                    if (colIndex >= 0) {
                        // Read as an Int and widened to Long for the setter.
                        builder.setInteractionCount(cursor.getInt(colIndex).toLong())
                    }
                    colIndex = extractValue(cursor.getColumnIndex("author"))
                    if (colIndex >= 0) {
                        builder.setAuthor(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("browsable"))
                    if (colIndex >= 0) {
                        builder.setBrowsable(cursor.getInt(colIndex) == 1)
                    }
                    colIndex = extractValue(cursor.getColumnIndex("content_id"))
                    if (colIndex >= 0) {
                        builder.setContentId(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("logo_content_description"))
                    if (colIndex >= 0) {
                        builder.setLogoContentDescription(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("genre"))
                    if (colIndex >= 0) {
                        builder.setGenre(cursor.getString(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("start_time_utc_millis"))
                    if (colIndex >= 0) {
                        builder.setStartTimeUtcMillis(cursor.getLong(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("end_time_utc_millis"))
                    if (colIndex >= 0) {
                        builder.setEndTimeUtcMillis(cursor.getLong(colIndex))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("preview_audio_uri"))
                    if (colIndex >= 0) {
                        builder.setPreviewAudioUri(Uri.parse(cursor.getString(colIndex)))
                    }
                    colIndex = extractValue(cursor.getColumnIndex("tv_series_item_type"))
                    if (colIndex >= 0) {
                        builder.setTvSeriesItemType(cursor.getInt(colIndex))
                    }
                }
                colIndex = extractValue(cursor.getColumnIndex("channel_id"))
                if (colIndex >= 0) {
                    builder.setChannelId(cursor.getLong(colIndex))
                }
                colIndex = extractValue(cursor.getColumnIndex("weight"))
                if (colIndex >= 0) {
                    builder.setWeight(cursor.getInt(colIndex))
                }
                val program = builder.build()
                // The client-side channel filter: rows from other channels are built and then
                // dropped.
                if (program.channelId == channelId) {
                    programs.add(program)
                }
            } while (cursor.moveToNext())
        }
        // Closed only after every row has been read.
        cursor?.close()
        return programs
    }

    /**
     * Creates a deeplink into the app in the form of a URI
     *
     * @param deeplinkEvent deep link event
     * @return An [android.net.Uri] object that contains the intent URI.
     */
    private fun createUri(deeplinkEvent: DeeplinkEvent): Uri {
        // The JSON of the event is appended unencoded after the base URL, giving
        // CHANNEL_INTENT_URL + "/deeplink/" + {...}, and the app has to parse it back from that
        // path.
        return Uri.parse(
            "$CHANNEL_INTENT_URL/deeplink/" +
                    Gson().toJson(deeplinkEvent)
        )
    }

    private fun resourceUri(resources: Resources, drawableId: Int): Uri {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(drawableId))
            .appendPath(resources.getResourceTypeName(drawableId))
            .appendPath(resources.getResourceEntryName(drawableId))
            .build()
    }

    /**
     * Refreshes the programs inside a channel
     * @param programs the content for the channel
     * @param channelId the id of the channel
     */
    @SuppressLint("RestrictedApi")
    private fun refreshProgramsInChannel(programs: List<ChannelData.Program>, channelId: Long) {
        // Old programs are removed before any insert, so the channel never shows stale and new
        // programs together. If every insert fails, it is left empty.
        deleteAllProgramsInChannel(channelId)
        for (program in programs) {
            // Each program's deeplink opens its detail page, and carries its content, season,
            // series, position and rating in the event.
            val intentUri = createUri(
                DeeplinkEvent(
                    DeeplinkAction.ENTITY,
                    program.contentType,
                    program.contentId,
                    DeeplinkPageType.DETAIL,
                    "",
                    program.seasonId,
                    program.seriesId,
                    DeeplinkSourceType.BROWSE,
                    "",
                    program.position,
                    program.rating
                )
            )
            // Only channel, intent URI, type, title, description and poster are set, and the type
            // and aspect ratio are fixed values for every program.
            val builder = PreviewProgram.Builder()
            builder.setChannelId(channelId)
            builder.setIntentUri(intentUri)
            builder.setType(/* type = */ 1)
            builder.setTitle(program.name)
            builder.setDescription(program.desc)
            builder.setPosterArtUri(
                Uri.parse(program.image)
            )
            builder.setPosterArtAspectRatio(0)
            val previewProgram = builder.build()
            // The inner catch takes SecurityException and the outer one any other failure,
            // including a null insert result hitting !!. A failed program is skipped and the loop
            // goes on; the parsed id is discarded.
            try {
                try {
                    ContentUris.parseId(
                        context.contentResolver.insert(
                            TvContractCompat.PreviewPrograms.CONTENT_URI,
                            previewProgram.toContentValues()
                        )!!
                    )
                } catch (ignored: SecurityException) {
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Creates the channel, or updates it when it already exists, and publishes its programs.
     * @param channel the channel to publish
     * @throws IOException if the logo of an existing channel cannot be updated
     */
    @SuppressLint("RestrictedApi")
    @Throws(IOException::class)
    fun createChannel(channel: ChannelData.Channel) {
        // Stays null when neither the update branch nor the insert succeeds, and the method then
        // returns before touching browsability or programs.
        var channelId: Long? = null

        // Fetch existing channels
        val channels: List<PreviewChannel> = try {
            // Any failure while querying or reading rows yields an empty list, so the channel is
            // then treated as new and inserted.
            val cursor = context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI, PreviewChannel.Columns.PROJECTION, null, null, null
            )
            val list = ArrayList<PreviewChannel>()
            // Closed also when reading a row throws.
            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        list.add(PreviewChannel.fromCursor(it))
                    } while (it.moveToNext())
                }
            }
            list
        } catch (ignored: Exception) {
            emptyList()
        }

        // Check if the channel already exists.
        var existingChannel: PreviewChannel? = null
        for (c in channels) {
            // The internal provider id is read from the channel's content values, and the first
            // channel whose id equals channel.id is reused.
            val internalProviderId = c.toContentValues()
                .getAsString(TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID)
            if (internalProviderId == channel.id) {
                existingChannel = c
                break
            }
        }

        // Logo stored for a newly created channel.
        val resourceUri = resourceUri(
            context.resources,
            CHANNEL_LOGO
        )

        // Prepare channel values to create/update.
        val builder = if (existingChannel == null) PreviewChannel.Builder() else PreviewChannel.Builder(existingChannel)
        // Storing channel.id here is what lets the lookup above find this channel on the next
        // call.
        builder.setInternalProviderId(channel.id)
        // The app link is the bare base URL, without the deeplink path used for programs.
        builder.setAppLinkIntentUri(
            Uri.parse(CHANNEL_INTENT_URL)
        )
        builder.setDisplayName(channel.name.toString())
        builder.setDescription(channel.desc.toString())
        val updatedChannel = builder.build()
        if (existingChannel != null) {
            val existingId = existingChannel.id
            // Re-reads the single stored row by id, so the comparison below runs against what the
            // provider holds now.
            val cursor = context.contentResolver.query(
                TvContract.buildChannelUri(existingId),
                PreviewChannel.Columns.PROJECTION,
                null,
                null,
                null
            )

            // Read the stored channel data.
            val currentChannel = if (null != cursor && cursor.moveToFirst()) {
                PreviewChannel.fromCursor(cursor)
            } else {
                null
            }
            cursor?.close()

            // If the row can no longer be read, no field update is made, but the logo step and
            // program refresh still run.
            if (null != currentChannel) {
                // Updates only when existing field value is different from new field value.
                val updatedValues = updatedChannel.toContentValues()
                val currentValues = currentChannel.toContentValues()
                var requiredUpdate = false
                // Only keys present in the new values are compared, and deepEquals also compares
                // array values such as byte blobs by content. The loop stops at the first
                // difference.
                for (key in updatedValues.keySet()) {
                    if (!Objects.deepEquals(
                            updatedValues.get(key),
                            currentValues.get(key)
                        )
                    ) {
                        requiredUpdate = true
                        break
                    }
                }

                // Skipping the update when nothing differs avoids a provider write on every call.
                if (requiredUpdate) {
                    context.contentResolver.update(
                        TvContract.buildChannelUri(existingId),
                        updatedChannel.toContentValues(),
                        null,
                        null
                    )
                }
            }

            // The logo is written as a PNG at quality 100 straight into the channel's logo URI.
            if (updatedChannel.isLogoChanged) {
                val logo = updatedChannel.getLogo(context)!!
                val uri = TvContract.buildChannelLogoUri(existingId)
                var result = false
                try {
                    // A null stream skips the block, and the caught exceptions are swallowed, so
                    // in both cases result stays false and the throw below fires.
                    context.contentResolver.openOutputStream(uri)?.use { os ->
                        result = logo.compress(Bitmap.CompressFormat.PNG, 100, os)
                        os.flush()
                    }
                } catch (ex: SQLiteException) {
                } catch (ex: IOException) {
                } catch (ex: NullPointerException) {
                }
                if (!result) {
                    // Escapes createChannel, so the browsable request and program refresh for this
                    // channel are skipped, and parseJsonCreateChannel stops before the remaining
                    // channels.
                    throw IOException("Fail to update channel (ID=$existingId) logo.")
                }
            }
            channelId = existingId
        } else {
            try {
                val channelUri = context.contentResolver.insert(
                    TvContractCompat.Channels.CONTENT_URI,
                    updatedChannel.toContentValues()
                )!!
                // The new row id is taken from the last segment of the URI the insert returns.
                val newId = ContentUris.parseId(channelUri)
                // Stores the launcher mipmap as the logo of the new channel, and its result is not
                // checked.
                ChannelLogoUtils.storeChannelLogo(context, newId, resourceUri)
                // Reached only if the insert, parse and logo store all succeed. Any exception
                // before it leaves channelId null.
                channelId = newId
            } catch (ex: Exception) {
            }
        }

        if (channelId == null) {
            return
        }

        // Ask for the channel to be browsable when none of the app's channels is yet.
        var alreadyBrowsable = false
        // Checks the list read before any insert, so a channel created in this call is not part of
        // it.
        for (c in channels) {
            // getAsInteger can give null, and null does not equal 1, so such channels count as not
            // browsable.
            if (c.toContentValues().getAsInteger(TvContractCompat.Channels.COLUMN_BROWSABLE) == 1) {
                alreadyBrowsable = true
                break
            }
        }
        if (!alreadyBrowsable) {
            // requestChannelBrowsable exists only from API level O, so older devices make no
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TvContract.requestChannelBrowsable(context, channelId)
            }
        }

        // Add channel programs
        val programs = channel.programs
        // A null program list leaves the existing programs untouched, while an empty list deletes
        // them all and inserts none.
        if (programs != null) {
            refreshProgramsInChannel(programs, channelId)
        }
    }

    /**
     * Parses the json and creates its channels
     * @param json the channel data as json
     * @throws IOException if a channel logo cannot be updated
     */
    @Throws(IOException::class)
    fun parseJsonCreateChannel(json: String) {
        // ChannelData is iterated as a collection of channels, and each one goes through
        // createChannel in order.
        val channelData: ChannelData = Gson().fromJson(json, ChannelData::class.java)
        for (data in channelData) {
            // An IOException from one channel stops the loop, so the channels after it are not
            // processed.
            createChannel(data)
        }
    }

    companion object {
        /**
         * Base URL used as the channel's app link and as the prefix of every program's deeplink
         * URI.
         */
        const val CHANNEL_INTENT_URL = "https://devices.tvapp.example/androidtv-new/index.html"
        /**
         * Resource stored as the logo only when a channel is first inserted.
         */
        const val CHANNEL_LOGO = R.mipmap.ic_launcher
        const val TAG = "ChannelHelper"
    }
}
