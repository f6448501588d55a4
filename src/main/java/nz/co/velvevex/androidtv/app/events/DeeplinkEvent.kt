/*
 * Holds the fields of one deep link; TvMediaProvider builds one for each search result and
 * serialises it with Gson.
 */
package nz.co.velvevex.androidtv.app.events

import nz.co.velvevex.androidtv.app.channel.ChannelData

/**
 * Gson omits null fields by default.
 */
data class DeeplinkEvent(
    val action: DeeplinkAction,
    val contentType: ChannelData.ProgramContentType,
    val contentId: String,
    val pageType: DeeplinkPageType,
    val pageId: String?,
    val seasonId: String?,
    val seriesId: String?,
    val source: DeeplinkSourceType?,
    val originalValue: String?,
    val position: Long?,
    val rating: String?,
)
