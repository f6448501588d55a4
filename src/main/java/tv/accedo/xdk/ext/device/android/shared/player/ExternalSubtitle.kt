/*
 * Describes one side-loaded subtitle track: where to fetch it, its MIME type, language and display
 * label.
 */
package tv.accedo.xdk.ext.device.android.shared.player

data class ExternalSubtitle(
    val url: String,
    val mimeType: String,
    val language: String,
    val label: String
)
