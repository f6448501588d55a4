/*
 * Exposes network state to JavaScript running in a WebView: whether a connection exists, IPv4 and
 * IPv6 addresses, the MAC address, Wi-Fi signal level and SSID, and the network type. The
 * connectivity manager is fetched once when the object is built, while the Wi-Fi manager is
 * fetched only on first use through WifiManagerProvider. The transport checks query the active
 * network on every call, so each result reflects the state at the moment of the call. The address
 * lookups scan every interface and return an empty string on any error.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

class NetworkManager(context: Context) {
    private val connectivityManager: ConnectivityManager?
    private val wifiManager: WifiManager? by lazy(WifiManagerProvider(context))

    /**
     * A null result makes both transport checks below report false.
     */
    private fun getCapabilities(): NetworkCapabilities? =
            connectivityManager!!.getNetworkCapabilities(connectivityManager.activeNetwork)

    private fun getNetworkInterfaces(): List<NetworkInterface> =
            Collections.list(NetworkInterface.getNetworkInterfaces())

    /**
     * Builds lowercase two-digit hex bytes joined by colons, for example bytes 0x0a and 0x1b give
     * "0a:1b" after the trailing colon is removed.
     */
    private fun getMacAddress(ni: NetworkInterface): String {
        val res = StringBuilder()
        try {
            val hardwareAddress = ni.hardwareAddress ?: ByteArray(0)
            for (i in hardwareAddress.indices) {
                res.append(String.format("%02x:", hardwareAddress[i]))
            }
            val len = res.length
            // An empty or absent hardware address leaves the result empty.
            if (len > 0) {
                res.deleteCharAt(len - 1)
            }
        } catch (e: SocketException) {
            // Intentional fall-through if any errors occur
        }
        return res.toString()
    }

    private fun isUsingEthernet(): Boolean = getCapabilities()?.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET) ?: false

    private fun isUsingWiFi(): Boolean = getCapabilities()?.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI) ?: false

    private fun calculateSignalLevel(rssi: Int, numLevels: Int): Int =
            WifiManager.calculateSignalLevel(rssi, numLevels)

    /**
     * Matches an interface to the active transport only by name prefix, and each call queries the
     * capabilities again.
     */
    private fun isActiveInterface(ni: NetworkInterface): Boolean = (isUsingEthernet() && ni.name.startsWith("eth"))
            || (isUsingWiFi() && ni.name.startsWith("wlan"))

    @JavascriptInterface
    fun isNetworkConnected(): Boolean {
        return isCurrentlyConnected(connectivityManager)
    }

    @JavascriptInterface
    fun getIPv6(): String = try {
        getNetworkInterfaces()
                .flatMap { it.getInetAddresses().asSequence().toList() }
                .filterNot {
                    // Keep only reachable addresses that are neither link-local nor loopback
                    it.isLinkLocalAddress
                            || it.isLoopbackAddress
                            || !it.isReachable(1_000)
                }
                .filterIsInstance<Inet6Address>()
                .firstOrNull()
                ?.hostAddress
                .orEmpty()
    } catch (throwable: Throwable) {
        ""
    }

    /**
     * Returns the IPv4 address of the current network.
     */
    @JavascriptInterface
    fun getIP(): String = try {
        // Works the same way as getIPv6 but keeps the first IPv4 address instead.
        getNetworkInterfaces()
                .flatMap { it.getInetAddresses().asSequence().toList() }
                .filterNot {
                    // Keep only reachable addresses that are neither link-local nor loopback
                    it.isLinkLocalAddress
                            || it.isLoopbackAddress
                            || !it.isReachable(1_000)
                }
                .filterIsInstance<Inet4Address>()
                .firstOrNull()
                ?.hostAddress
                .orEmpty()
    } catch (throwable: Throwable) {
        ""
    }

    /**
     * Uses the first interface whose name fits the active transport, and returns "" when none
     * matches.
     */
    @JavascriptInterface
    fun getMAC(): String = (getNetworkInterfaces().find { isActiveInterface(it) }
            ?.let { getMacAddress(it) }
            .orEmpty())

    @JavascriptInterface
    fun getSignalStrength(): String {
        // Maps RSSI onto 101 levels, so the result is between "0" and "100". Int.MIN_VALUE, used
        // when not on Wi-Fi or when no connection info exists, is below any real RSSI and gives
        // "0".
        return calculateSignalLevel(
                if(isUsingWiFi())
                    wifiManager?.connectionInfo?.rssi ?: Int.MIN_VALUE
                else
                    Int.MIN_VALUE, 101).toString()
    }

    @JavascriptInterface
    fun getSSID(): String {
        if (!isUsingWiFi()) return ""
        val connectionInfo = wifiManager?.connectionInfo ?: return ""
        // The SSID is returned exactly as the platform reports it, with no quote stripping.
        val wifiSSID: String = connectionInfo.ssid
        // "<unknown ssid>" is the platform's placeholder when the SSID is unavailable, and it is
        // reported as empty.
        if (wifiSSID.isEmpty() || wifiSSID == "<unknown ssid>") return ""
        return wifiSSID
    }

    @JavascriptInterface
    fun getNetworkType(): Int {
        // Returns the legacy type constant of the active network, or -1 when either the manager or
        // the active network is missing.
        return connectivityManager?.run {
            activeNetworkInfo?.type
        } ?: -1
    }

    companion object {
        private val LOG_TAG = "NetworkManager"
    }

    init {
        connectivityManager = ContextCompat.getSystemService(context.applicationContext, ConnectivityManager::class.java)
    }
}
