package playback

import java.util.UUID

/**
 * DRM of a media item: the scheme's UUID, the license server URL, whether sessions are kept per
 * key, and the headers sent with license requests.
 */
class DrmConfig(val uuid: UUID) {
    var licenseUrl: String = ""
    var multiSession: Boolean = false
    val httpHeaders: MutableMap<String, String> = HashMap()

    companion object {
        @JvmField
        val PLAYREADY_UUID: UUID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95")

        @JvmField
        val WIDEVINE_UUID: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    }
}
