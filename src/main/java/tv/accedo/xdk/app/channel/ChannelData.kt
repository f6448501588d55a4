/*
 * Models the JSON that ChannelHelper parses with Jackson: the top-level array becomes ChannelData
 * itself, each element becomes a Channel, and each channel's optional programs array becomes a
 * list of Program.
 */
package tv.accedo.xdk.app.channel

import com.fasterxml.jackson.annotation.JsonProperty

class ChannelData : ArrayList<ChannelData.Channel>() {

    data class Channel(
        @JsonProperty("channelDesc") val channelDesc: String,
        @JsonProperty("channelId") val internalId: String,
        @JsonProperty("channelName") val channelName: String,
        @JsonProperty("programs") val programs: List<Program>? = null
    ) {

        data class Program(
            @JsonProperty("contentId") val contentId: String,
            @JsonProperty("contentType") val contentType: String,
            @JsonProperty("title") val title: String,
            @JsonProperty("description") val description: String,
            @JsonProperty("imageUrl") val imageUrl: String,
            @JsonProperty("position") val position: Int,
            @JsonProperty("genre") val genre: String? = null,
            @JsonProperty("durationInMillis") val durationInMillis: Int? = null,
            @JsonProperty("numberOfSeason") val numberOfSeason: Int? = null,
            @JsonProperty("releaseYear") val releaseYear: Int? = null
        )
    }
}
