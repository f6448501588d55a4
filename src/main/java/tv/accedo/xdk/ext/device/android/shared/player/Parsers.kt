/*
 * Turns a player configuration JSON string into a MediaSource, and turns lists of ExoPlayer Format
 * objects into JSON array strings that describe tracks. parseMediaSource reads the protocol, DRM,
 * DRM header and subtitle fields, and passes the subtitle array to parseExternalSubtitles, which
 * calls parseExternalSubtitle for each entry. JSON errors are caught, so callers get a MediaSource
 * that may be only partly filled. parseSubtitleTracks and parseAudioTracks build one object per
 * format, using its list position as id. No state is kept between calls.
 */
package tv.accedo.xdk.ext.device.android.shared.player

import com.google.android.exoplayer2.Format

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object Parsers {

    private const val JSON_KEY_PROTOCOL = "protocol"
    private const val JSON_KEY_DRM = "drm"
    private const val JSON_KEY_DRM_URL = "drmURL"
    private const val JSON_KEY_DRM_HTTP_HEADER = "drmHttpHeader"
    private const val JSON_KEY_SUBTITLE = "subtitle"
    private const val JSON_KEY_SUBTITLE_URL = "url"
    private const val JSON_KEY_SUBTITLE_LANG = "lang"
    private const val JSON_KEY_SUBTITLE_LANGUAGE = "language"
    private const val JSON_KEY_SUBTITLE_TYPE = "type"
    private const val JSON_KEY_SUBTITLE_MIMETYPE = "mimetype"
    private const val JSON_KEY_SUBTITLE_LABEL = "label"
    private const val JSON_KEY_SUBTITLE_TAG = "tag"
    private const val JSON_KEY_AUDIO_INDEX = "id"
    private const val JSON_KEY_AUDIO_LANG = "lang"
    private const val JSON_KEY_AUDIO_LANGUAGE = "language"
    private const val JSON_KEY_AUDIO_LABEL = "label"
    private const val JSON_KEY_AUDIO_TAG = "tag"
    private const val JSON_KEY_AUDIO_TYPE = "type"
    private const val JSON_KEY_AUDIO_MIMETYPE = "mimetype"

    /**
     * Each optional field is copied only when it is present and non-empty, so MediaSource keeps
     * its own defaults otherwise.
     */
    fun parseMediaSource(url: String, configurationString: String?): MediaSource {
        val mediaSource = MediaSource(url)
        try {
            // A null, empty or "undefined" configuration becomes "". JSONObject rejects that with
            // a JSONException, so the method returns the bare MediaSource(url).
            val json = JSONObject(parseJSString(configurationString))
            // protocol
            json.optString(JSON_KEY_PROTOCOL, "")
                .takeIf { it.isNotEmpty() }
                ?.let { mediaSource.protocol = it }
            // DRM
            json.optJSONObject(JSON_KEY_DRM)
                ?.let { drm ->
                    mediaSource.drm = "widevine"
                    // If the drm object lacks "com.widevine.alpha" or its "serverURL", this throws
                    // after drm is already set to "widevine". The header and subtitles below are
                    // then skipped, while protocol stays set.
                    mediaSource.drmUrl =
                        drm.getJSONObject("com.widevine.alpha").getString("serverURL")
                }
            json.optString(JSON_KEY_DRM_HTTP_HEADER, "")
                .takeIf { it.isNotEmpty() }
                ?.let { mediaSource.drmHttpHeader = it }
            // subtitle
            parseExternalSubtitles(json).let { subtitles ->
                if (subtitles.isNotEmpty()) {
                    // Only a non-empty list replaces the existing externalSubtitleList.
                    mediaSource.externalSubtitleList = subtitles
                }
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return mediaSource
    }

    /**
     * The first '#'-separated part becomes the name and the rest are joined with no separator. For
     * example, "Auth#a#b" gives ("Auth", "ab"), "Auth" gives ("Auth", ""), and "" gives ("", "")
     * through the early return.
     */
    fun parseDrmHeader(headerString: String): Pair<String, String> {
        if (headerString.isEmpty()) return Pair("", "")
        val parts = headerString.split("#")
        var headerValue = StringBuilder()
        if (parts.size > 1) {
            for (i in 1 until parts.size) {
                headerValue.append(parts[i])
            }
        }
        return Pair(parts[0], headerValue.toString())
    }

    /**
     * Each id is the index in subtitleFormats, not the position among emitted entries, so a
     * skipped format leaves a gap. An empty result gives "" rather than "[]".
     */
    fun parseSubtitleTracks(subtitleFormats: List<Format>): String {
        val tracks = JSONArray()
        subtitleFormats.forEachIndexed { index, subtitleFormat ->
            parseSubtitleTrack(index, subtitleFormat)?.let {
                tracks.put(it)
            }
        }
        return if (tracks.length() > 0) {
            tracks.toString()
        } else {
            ""
        }
    }

    /**
     * Stores the format's o, x and n values under two keys each (lang/language, type/mimetype,
     * label/tag), so readers can use either name. A JSONException leaves null, which
     * parseSubtitleTracks skips.
     */
    fun parseSubtitleTrack(index: Int, subtitleFormat: Format): JSONObject? {
        val label = subtitleFormat.n
        val type = subtitleFormat.x
        val language = subtitleFormat.o
        var subtitleTrack: JSONObject? = null
        try {
            subtitleTrack = JSONObject()
                .put(JSON_KEY_AUDIO_INDEX, index)
                .put(JSON_KEY_AUDIO_LANG, language)
                .put(JSON_KEY_AUDIO_LANGUAGE, language)
                .put(JSON_KEY_AUDIO_TYPE, type)
                .put(JSON_KEY_AUDIO_MIMETYPE, type)
                .put(JSON_KEY_AUDIO_LABEL, label)
                .put(JSON_KEY_AUDIO_TAG, label)
        } catch (ex: JSONException) {
        }
        return subtitleTrack
    }

    /**
     * Built the same way as parseSubtitleTracks: ids follow list positions and an empty result
     * gives "".
     */
    fun parseAudioTracks(audioFormats: List<Format>): String {
        val tracks = JSONArray()
        audioFormats.forEachIndexed { index, audioFormat ->
            parseAudioTrack(index, audioFormat)?.let {
                tracks.put(it)
            }
        }
        return if (tracks.length() > 0) {
            tracks.toString()
        } else {
            ""
        }
    }

    private fun parseAudioTrack(index: Int, audioFormat: Format): JSONObject? {
        val language = audioFormat.o
        val label = audioFormat.n
        val type = audioFormat.x
        var audioTrack: JSONObject? = null
        try {
            audioTrack = JSONObject()
                .put(JSON_KEY_AUDIO_INDEX, index)
                .put(JSON_KEY_AUDIO_LANG, language)
                .put(JSON_KEY_AUDIO_LANGUAGE, language)
                .put(JSON_KEY_AUDIO_LABEL, label)
                .put(JSON_KEY_AUDIO_TAG, label)
                .put(JSON_KEY_AUDIO_TYPE, type)
                .put(JSON_KEY_AUDIO_MIMETYPE, type)
        } catch (ex: JSONException) {
        }
        return audioTrack
    }

    /**
     * Treats null, empty and the literal text "undefined" alike as "".
     */
    private fun parseJSString(value: String?) =
        if (value.isNullOrEmpty() || value == "undefined") {
            ""
        } else {
            value
        }

    private fun parseExternalSubtitle(subtitleJson: JSONObject?): ExternalSubtitle? {
        subtitleJson?.let { json ->
            try {
                val url = json.optString(JSON_KEY_SUBTITLE_URL, "")
                // mimetype is preferred over type. Any value containing "vtt" becomes "text/vtt",
                // so "webvtt" maps to "text/vtt", while a value such as "application/ttml+xml" is
                // kept unchanged.
                val type = json.optString(JSON_KEY_SUBTITLE_MIMETYPE, "").ifEmpty {
                    json.optString(JSON_KEY_SUBTITLE_TYPE, "")
                }.let {
                    if (it.contains("vtt") || it.contains("webvtt")) {
                        "text/vtt"
                    } else {
                        it
                    }
                }
                // language is preferred over lang, and label over tag below. Both may end up empty
                // without rejecting the entry.
                val language = json.optString(JSON_KEY_SUBTITLE_LANGUAGE, "").ifEmpty {
                    json.optString(JSON_KEY_SUBTITLE_LANG, "")
                }
                val label = json.optString(JSON_KEY_SUBTITLE_LABEL, "").ifEmpty {
                    json.optString(JSON_KEY_SUBTITLE_TAG, "")
                }
                // Entries lacking a url or a type are dropped by falling through to return null.
                if (url.isNotEmpty() && type.isNotEmpty()) {
                    return ExternalSubtitle(url, type, language, label)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return null
    }

    private fun parseExternalSubtitles(json: JSONObject): List<ExternalSubtitle> {
        val subtitles = ArrayList<ExternalSubtitle>()
        // A missing "subtitle" array yields an empty list. Elements that are not objects give null
        // from optJSONObject and are skipped, and valid entries keep their order.
        json.optJSONArray(JSON_KEY_SUBTITLE)?.let { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                try {
                    parseExternalSubtitle(jsonArray.optJSONObject(i))?.let { subtitles.add(it) }
                } catch (ex: Exception) {
                }
            }
        }
        return subtitles
    }
}
