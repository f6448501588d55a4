/*
 * Stores one string in a private SharedPreferences file. init must run first, or any use of the
 * lateinit prefs throws.
 */
package tv.accedo.xdk.app.preferences

import android.content.Context
import android.content.SharedPreferences

object UserPreferences {
    private const val FILE_NAME = "neon_androidtv_pref"
    private lateinit var prefs: SharedPreferences

    private const val KEY_LAST_UPDATE_CHANNEL_JSON = "last_update_channel_json"
    /**
     * Reads return an empty string when the key is absent.
     */
    var lastUpdateChannelJson: String
        get() = prefs.getString(KEY_LAST_UPDATE_CHANNEL_JSON, "") ?: ""
        set(value) {
            val editor = prefs.edit()
            editor.putString(KEY_LAST_UPDATE_CHANNEL_JSON, value)
            // apply writes to disk asynchronously.
            editor.apply()
        }

    fun init(context: Context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }
}
