package nz.co.velvevex.androidtv.app.events

import com.google.gson.annotations.SerializedName

/**
 * Each constant is paired with a lowercase string through SerializedName; renaming one does not
 * change the other.
 */
enum class DeeplinkAction() {
    @SerializedName("entity")
    ENTITY,
    @SerializedName("home")
    HOME,
}
