/*
 * Describes one item to play: only url is required, and the protocol, DRM fields and external
 * subtitle list default to empty and can be changed after creation.
 */
package tv.accedo.xdk.ext.device.android.shared.player

data class MediaSource(val url: String, var protocol: String = "", var drm: String = "",
    var drmUrl: String = "", var drmHttpHeader: String = "",
    var externalSubtitleList: List<ExternalSubtitle> = emptyList())
