package bridge

import android.content.Context
import android.os.Build
import android.webkit.JavascriptInterface
import nz.co.velvevex.androidtv.app.channel.ChannelHelper
import tv.accedo.xdk.app.NeonApp
import tv.accedo.xdk.ext.device.android.shared.SharedPreferenceStorage

/**
 * Native calls the page makes through the name "AndroidBridge": app and OS versions, the Widevine
 * level and publishing the home-screen channels. The bridge calls these on a WebView background
 * thread, not the UI thread.
 */
class AndroidBridge(private val context: Context) {
    private val storage = SharedPreferenceStorage(context)

    @JavascriptInterface
    fun getAppVersion(): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    @JavascriptInterface
    fun getOsVersion(): String = Build.VERSION.RELEASE

    /**
     * May be null or "Unknown" while detection in NeonApp is still running.
     */
    @JavascriptInterface
    fun getWidevineLevel(): String? = NeonApp.getWidevineLevel()

    /**
     * Publishes the channels on NeonApp's executor, unless the JSON equals the last one published.
     */
    @JavascriptInterface
    fun updateDefaultChannel(channelJson: String) {
        if (channelJson == storage.getLastUpdateChannelJson()) {
            return
        }
        NeonApp.executorService.execute {
            ChannelHelper(context).parseJsonCreateChannel(channelJson)
            storage.setLastUpdateChannelJson(channelJson)
        }
    }
}
