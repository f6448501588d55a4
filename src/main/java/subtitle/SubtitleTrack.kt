package subtitle

/**
 * A side-loaded subtitle track: where it is, its MIME type and the title it is listed under.
 */
class SubtitleTrack(val url: String, val mimeType: String, val title: String)
