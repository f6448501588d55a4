/*
 * Gson-mapped bitrate report: the current bitrate plus the available bitrates, each an integer
 * rate with a text detail.
 */
package tv.accedo.xdk.app.util

import com.google.gson.annotations.SerializedName

data class DebugBitrate @JvmOverloads constructor(
    @SerializedName("currentBitrate")
    var currentBitrate: BitrateInfo = BitrateInfo(0, ""),

    @SerializedName("availableBitrates")
    var availableBitrate: List<BitrateInfo> = ArrayList()
) {

    data class BitrateInfo @JvmOverloads constructor(
        @SerializedName("bitrate")
        var bitrate: Int = 0,

        @SerializedName("detail")
        var detail: String = ""
    )
}
