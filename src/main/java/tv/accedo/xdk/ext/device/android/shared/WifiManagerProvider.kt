/*
 * Fetches the Wi-Fi system service through the application context, acting as the initializer for
 * lazy delegation; it may return null.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.content.Context
import android.net.wifi.WifiManager

import androidx.core.content.ContextCompat

class WifiManagerProvider(private val context: Context) : () -> WifiManager? {
    override fun invoke(): WifiManager? =
            ContextCompat.getSystemService(context.applicationContext, WifiManager::class.java)
}
