package nz.co.velvevex.androidtv.app.events

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each constant is paired with a lowercase string through b_2; renaming one does not change the
 * other.
 */
enum class DeeplinkSourceType {
    @b_2("voice")
    VOICE,
    @b_2("browse")
    BROWSE,
    @b_2("search")
    SEARCH,
    @b_2("other")
    OTHER,
}
