/*
 * Models channel and program data for JSON binding, with Gson SerializedName annotations giving
 * the JSON keys, and copies a program into a TV provider preview program builder. ChannelData is
 * itself the list of channels, so a JSON array of channel objects matches it directly. Each
 * Channel may carry a list of Programs. copyToBuilder writes a Program's fields as provider column
 * values and maps its content type enum to the provider's numeric type.
 */
package nz.co.velvevex.androidtv.app.channel

import android.annotation.SuppressLint
import android.content.ContentValues
import android.net.Uri
import com.google.gson.annotations.SerializedName
import androidx.tvprovider.media.tv.BasePreviewProgram

@SuppressLint("RestrictedApi")
class ChannelData : ArrayList<ChannelData.Channel>() {


    override fun removeAt(index: Int): Channel {
        return super.removeAt(index)
    }

    override fun contains(element: Channel): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: Channel): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Channel): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: Channel): Boolean {
        return super.remove(element)
    }

    /**
     * JSON keys come from the SerializedName names. programs may be null.
     */
    data class Channel(
        @SerializedName("channelId") val id: String,
        @SerializedName("channelName") val name: String,
        @SerializedName("channelDesc") val desc: String,
        @SerializedName("programs") val programs: List<Program>?,
    )

    /**
     * totalDuration, position and durationWatched are var so they can change after construction;
     * position is not written by copyToBuilder.
     */
    data class Program(
        val contentId: String,
        @SerializedName("title") val name: String,
        @SerializedName("description") val desc: String,
        @SerializedName("imageUrl") val image: String,
        val contentType: ProgramContentType,
        val seasonId: String? = null,
        val seriesId: String? = null,
        val rating: String? = null,
        val genre: String? = null,
        val numberOfSeason: String? = null,
        var totalDuration: Long? = null,
        var position: Long? = null,
        var durationWatched: Long? = null
    ) {
        // Program type value as stored in the TV provider's "type" column
        private val contentTypeValue: Int
            get() = when (contentType) {
                // OTHER has no branch of its own and falls to else, so it is written as 0, the
                // same as MOVIE.
                ProgramContentType.MOVIE -> 0
                ProgramContentType.EPISODE -> 3
                ProgramContentType.SERIES -> 1
                ProgramContentType.SEASON -> 2
                ProgramContentType.EVENT -> 5
                ProgramContentType.CHANNEL -> 6
                else -> 0
            }

        /**
         * Puts the values straight into the ContentValues the builder holds, keyed by TV provider
         * program column names.
         */
        fun <T : BasePreviewProgram.Builder<*>> copyToBuilder(builder: T) {
            val values: ContentValues = builder.a
            values.put("content_id", contentId)
            values.put("title", name)
            values.put("type", contentTypeValue)
            values.put("short_description", desc)
            // Duration and watched position are written only when set, so a null leaves any value
            // already in the builder as it is.
            totalDuration?.let {
                values.put(
                    "duration_millis",
                    it.toInt()
                )
            }
            durationWatched?.let {
                values.put(
                    "last_playback_position_millis",
                    it.toInt()
                )
            }

            // The image string is run through Uri.parse before being stored as the poster art URI.
            values.put(
                "poster_art_uri",
                Uri.parse(image)?.toString(),
            )

            values.put(
                "poster_art_aspect_ratio",
                0
            )
        }
    }

    /**
     * Each constant matches the lowercase string named in its SerializedName annotation.
     */
    enum class ProgramContentType {
        @SerializedName("movie")
        MOVIE,

        @SerializedName("episode")
        EPISODE,

        @SerializedName("season")
        SEASON,

        @SerializedName("series")
        SERIES,

        @SerializedName("event")
        EVENT,

        @SerializedName("channel")
        CHANNEL,

        @SerializedName("other")
        OTHER
    }

    override val size: Int
        get() = super.size
}
