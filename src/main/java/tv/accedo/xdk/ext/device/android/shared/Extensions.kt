/*
 * Returns true only when the active network reports internet capability; a null manager, no active
 * network or missing capabilities all give false.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

fun isCurrentlyConnected(manager: ConnectivityManager?): Boolean {
    return when {
        manager?.activeNetwork != null -> {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }
        else -> false
    }
}
