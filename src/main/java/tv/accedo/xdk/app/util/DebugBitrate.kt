package tv.accedo.xdk.app.util

import com.google.gson.annotations.SerializedName as c_2

data class DebugBitrate @JvmOverloads constructor(
    @c_2("currentBitrate")
    var currentBitrate: BitrateInfo = BitrateInfo(0, ""),

    @c_2("availableBitrates")
    var availableBitrate: List<BitrateInfo> = ArrayList()
) {

    data class BitrateInfo @JvmOverloads constructor(
        @c_2("bitrate")
        var bitrate: Int = 0,

        @c_2("detail")
        var detail: String = ""
    )
}
