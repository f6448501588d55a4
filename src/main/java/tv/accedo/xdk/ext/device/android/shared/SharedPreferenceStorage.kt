/*
 * Gives WebView JavaScript a string key-value store backed by private preferences, which are
 * opened lazily on first access. Writes use apply, so they show up in memory at once and reach
 * disk asynchronously.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.content.Context
import android.content.SharedPreferences
import android.webkit.JavascriptInterface

class SharedPreferenceStorage(context: Context) {
    private val sharedPreferences: SharedPreferences by lazy(PreferencesProvider(context))

    private val KEY_LAST_UPDATE_CHANNEL_JSON = "last_update_channel_json"

    @JavascriptInterface
    fun set(key: String, value: String?) {
        with (sharedPreferences.edit()) {
            putString(key, value)
            apply()
        }
    }

    @JavascriptInterface
    fun get(key: String): String? {
        // A missing key returns "" rather than null.
        return sharedPreferences.run { getString(key, "") }
    }

    @JavascriptInterface
    fun unset(key: String) {
        // A key equal to the string "null" is ignored, so nothing is removed for it.
        if("null" == key) {
            return
        }
        with (sharedPreferences.edit()) {
            remove(key)
            apply()
        }
    }

    @JavascriptInterface
    fun clear() {
        sharedPreferences.edit().run {
            clear()
            apply()
        }
    }

    /**
     * This entry lives in the same file as the JavaScript keys, so clear(), or set() with this
     * same key, also replaces or erases it.
     */
    fun setLastUpdateChannelJson(value: String) {
        sharedPreferences.edit().run {
            putString(KEY_LAST_UPDATE_CHANNEL_JSON, value)
            apply()
        }
    }

    fun getLastUpdateChannelJson(): String {
        return sharedPreferences.getString(KEY_LAST_UPDATE_CHANNEL_JSON, "")
            .orEmpty()
    }
}
