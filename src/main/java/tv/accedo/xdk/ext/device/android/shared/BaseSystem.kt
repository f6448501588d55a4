/*
 * Exposes device facts and controls to JavaScript running in a WebView through
 * @JavascriptInterface methods. Most of them return constants, Build fields or system settings.
 * Volume and mute calls delegate to a BaseAudio built from the same context. Exit, screen-saver
 * toggles and the pre-R resolution path depend on the context being an Activity or having a
 * WindowManager. Bridge methods run on a WebView background thread, which is why window-flag
 * changes are posted with runOnUiThread.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.JavascriptInterface

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

import d5.d_2

import java.io.IOException
import java.util.Calendar
import java.util.Date

open class BaseSystem(private val mContext: Context) {

    /**
     * Created eagerly with this object, so every volume call shares one BaseAudio instance.
     */
    private val audio: BaseAudio = BaseAudio(mContext)
    private val windowManager: WindowManager? by lazy {
        mContext.getSystemService(
            Context.WINDOW_SERVICE
        ) as? WindowManager
    }

    @JavascriptInterface
    fun getDeviceType(): String {
        return "STB"
    }

    @JavascriptInterface
    @SuppressLint("HardwareIds")
    fun getUniqueId(): String {
        return Settings.Secure.getString(
            mContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    @JavascriptInterface
    fun getAndroidOSVersion(): String {
        return "Android " + Build.VERSION.RELEASE
    }

    @JavascriptInterface
    fun getDeviceYear(): String {
        // Build.TIME is the build timestamp in milliseconds, read in the default time zone; a
        // firmware built during 2021 yields "2021".
        return Calendar.getInstance().let { calendar ->
            calendar.time = Date(Build.TIME)
            calendar.get(Calendar.YEAR).toString()
        }
    }

    @JavascriptInterface
    fun getFirmwareVersion(): String {
        return Build.ID
    }

    @JavascriptInterface
    fun getBuildDevice(): String {
        return Build.DEVICE
    }

    @JavascriptInterface
    fun getWrapperVersion(): String {
        return XDK_BUILD_VERSION
    }

    @JavascriptInterface
    fun isSSLSupported(): Boolean {
        return true
    }

    @JavascriptInterface
    fun isMouseSupported(): Boolean {
        return true
    }

    @JavascriptInterface
    fun getAdvertisingId(): String? {
        // Google Play services availability check against the bundled version code
        val resultCode = d_2.a(mContext, d_2.a)
        // Any status other than SUCCESS yields an empty string rather than null.
        if (resultCode != ConnectionResult.SUCCESS) {
            return ""
        }

        var adInfo: AdvertisingIdClient.Info? = null
        try {
            // This call blocks and may not run on the main thread; the JavaScript bridge thread
            // meets that requirement.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext)
        } catch (e: IOException) {
            // Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Google Play services is not available entirely.
        }

        // An empty string stands for failure; the returned id itself may be null, which is why the
        // return type is nullable.
        return if (adInfo != null) adInfo.id else ""
    }

    @JavascriptInterface
    @SuppressWarnings("deprecation")
    fun getDeviceResolution(): String {
        val displayMetrics = DisplayMetrics()
        // From API 30 the current window bounds are used; below it, the default display metrics
        // are used. If windowManager is null, the metrics stay at zero and the result reports
        // width 0 and height 0.
        val resolution = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            val currentWindowMetrics =
                mContext.getSystemService(WindowManager::class.java)!!.currentWindowMetrics
            Pair(
                currentWindowMetrics.bounds.width(),
                currentWindowMetrics.bounds.height()
            )
        } else {
            windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            Pair(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            )
        }

        // For a 1920x1080 window this produces { "width" : 1920 , "height" :  1080}.
        return "{ \"width\" : " + resolution.first + " , \"height\" :  " + resolution.second + "}"
    }

    @JavascriptInterface
    fun getManufacturer(): String? {
        return Build.MANUFACTURER
    }

    @JavascriptInterface
    fun getModel(): String? {
        return Build.MODEL
    }

    @JavascriptInterface
    fun getLocation(): String {
        return ""
    }

    @JavascriptInterface
    fun exit(force: Boolean): Boolean {
        // With force, the process is killed at once. Otherwise the context is cast to Activity,
        // which throws for any other context, and the task is moved to the back so the process
        // stays alive.
        if (force) {
            Process.killProcess(Process.myPid())
        } else {
            (mContext as Activity).moveTaskToBack(true)
        }
        return true
    }

    /**
     * These methods, like suspend, report a feature as unsupported and take no action.
     */
    @JavascriptInterface
    fun suspend(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isSuspendSupported(): Boolean {
        return false
    }

    @JavascriptInterface
    fun powerOffScreen(): Boolean {
        return false
    }

    @JavascriptInterface
    fun resume(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isResumeSupported(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isUHD(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isHDRTVSupported(): Boolean {
        return false
    }

    @JavascriptInterface
    fun is3DSupported(): Boolean {
        return false
    }

    @JavascriptInterface
    fun volumeUp(): Boolean {
        return audio.volumeUp()
    }

    @JavascriptInterface
    fun volumeDown(): Boolean {
        return audio.volumeDown()
    }

    @JavascriptInterface
    fun mute(): Boolean {
        return audio.mute()
    }

    @JavascriptInterface
    fun unmute(): Boolean {
        return audio.unmute()
    }

    @JavascriptInterface
    fun isMuteSupported(): Boolean {
        return audio.isMuteSupported()
    }

    @JavascriptInterface
    fun isVolumeChangeSupported(): Boolean {
        return audio.isVolumeChangedSupported()
    }

    @JavascriptInterface
    fun isMultiscreenSupported(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isScreenSaverSupported(): Boolean {
        return true
    }

    @JavascriptInterface
    fun screenSaverOn(): Boolean {
        mContext.let { context ->
            val activity = (context as? Activity)
            // A non-Activity context makes this a no-op, but the method still returns true.
            activity?.runOnUiThread {
                // Clearing FLAG_KEEP_SCREEN_ON lets the system screen saver or sleep start again;
                // screenSaverOff sets the flag to block it.
                activity.window.let { window ->
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }
        return true
    }

    @JavascriptInterface
    fun screenSaverOff(): Boolean {
        mContext.let { context ->
            val activity = (context as? Activity)
            activity?.runOnUiThread {
                activity.window.let { window ->
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }

        }
        return true
    }

    @JavascriptInterface
    fun isSOPSupported(): Boolean {
        return true
    }

    @JavascriptInterface
    fun launchApp(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isLaunchAppSupported(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isHardwareKeyboardSupported(): Boolean {
        // Neither KEYBOARD_UNDEFINED nor KEYBOARD_NOKEYS counts as a keyboard.
        val keyboard = mContext.resources.configuration.keyboard
        // For example, KEYBOARD_QWERTY or KEYBOARD_12KEY returns true.
        return keyboard != Configuration.KEYBOARD_UNDEFINED && keyboard != Configuration.KEYBOARD_NOKEYS
    }

    companion object {
        /**
         * Returned as is by getWrapperVersion.
         */
        const val XDK_BUILD_VERSION = "4.2.0"

        private const val LOG_TAG = "BaseSystem"
    }
}
