package nz.co.velvevex.androidtv.app.events

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each constant is paired with a lowercase string through b_2; renaming one does not change the
 * other.
 */
enum class DeeplinkAction() {
    @b_2("entity")
    ENTITY,
    @b_2("home")
    HOME,
}
