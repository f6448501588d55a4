package nz.co.velvevex.androidtv.app.events

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each constant is paired with a lowercase string through b_2; renaming one does not change the
 * other.
 */
enum class DeeplinkPageType() {
    @b_2("detail")
    DETAIL,
    @b_2("playback")
    PLAYBACK,
    @b_2("page")
    PAGE,
    @b_2("other")
    OTHER,
}
