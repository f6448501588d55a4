/*
 * Opens the package-named private preferences file, acting as the initializer for lazy delegation.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.content.Context
import android.content.SharedPreferences

class PreferencesProvider(private val context: Context) : () -> SharedPreferences {
    override fun invoke() = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
}
