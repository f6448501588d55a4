/*
 * Hosts a web app in a WebView and carries native events into the page's JavaScript. An activity
 * lifecycle observer, a connectivity callback and a player event listener each build a payload and
 * hand it to tellWebView on the UI thread; tellWebView fills a JavaScript template and evaluates
 * it. In the other direction, JavaScript interfaces expose system, network, storage and player
 * objects to the page. The connectivity callback is registered only on a resume that follows a
 * pause, and unregistered on each pause. The nested chrome client answers page prompts and
 * permission requests without a dialog; the nested page client logs load errors, reports them to
 * Crashlytics and can ask for a no-connection dialog.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject

import tv.accedo.xdk.ext.device.android.shared.crashlytics.CrashlyticsConstant
import tv.accedo.xdk.ext.device.android.shared.crashlytics.WebViewException
import tv.accedo.xdk.ext.device.android.shared.player.MediaPlayer

/**
 * initWebView is open and is called from init, so a subclass override runs inside this
 * constructor, before the subclass's own properties are initialized.
 */
open class XDKWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * The handler name and the payload are pasted into this immediately invoked function,
         * which calls fn only when it is a function. For example, onBackPressed with an empty
         * JSONObject becomes fn = onBackPressed, param = {}.
         */
        private const val COMMAND_TEMPLATE = "!function(fn, param) {'function' == typeof fn && fn(param)}(<xDKWebViewEventHandler>, <parameters>);"
        internal const val LOG_TAG = "XDKWebView"
    }

    /**
     * Set by onPause and cleared by onResume. onResume returns early unless a pause came first, so
     * the first resume after creation sends no onResume event and registers no network callback.
     */
    internal var mIsPaused = false
    /**
     * Nullable because the service lookup may return null; every use goes through a safe call, so
     * a missing service silently turns off network events.
     */
    internal val connectivityManager: ConnectivityManager?
    private val system: BaseSystem
    private val storage: SharedPreferenceStorage
    private val network: NetworkManager

    /**
     * Nothing in this view adds this observer to a lifecycle, so the host must do it for any
     * lifecycle event to reach the page.
     */
    val activityLifecycleListener: DefaultLifecycleObserver

    /**
     * Registered in onResume and unregistered in onPause, so network events reach the page only
     * between a resume that follows a pause and the next pause.
     */
    val networkCallback: ConnectivityManager.NetworkCallback

    private val mPlayerEventListener = object : MediaPlayer.EventListener {
        override fun onEvent(event: MediaPlayer.PlayerEvent) {
            Log.d(LOG_TAG, "onEvent: ${event.eventType} ${event}")
            // Player events are dropped unless the view was built with an Activity context. They
            // are posted to the UI thread because tellWebView is marked @UiThread.
            if (context is Activity) {
                (context as Activity).runOnUiThread {
                    tellWebView("onAndroidPlayerEvent", event)
                }
            }
        }
    }

    init {
        // The application context is used for the lookup, so the service is not tied to the
        // activity.
        connectivityManager = ContextCompat.getSystemService(context.applicationContext, ConnectivityManager::class.java)
        system = BaseSystem(context)
        storage = SharedPreferenceStorage(context)
        network = NetworkManager(context)
        activityLifecycleListener = object : DefaultLifecycleObserver {
            private fun sendState(state: String) {
                if (context is Activity) {
                    (context as Activity).runOnUiThread {
                        val json = JSONObject()
                        json.put("state", state)
                        tellWebView("onAndroidSystemEvent", json)
                    }
                }
            }

            override fun onCreate(owner: LifecycleOwner) {
                sendState("onCreate")
            }

            override fun onDestroy(owner: LifecycleOwner) {
                sendState("onDestroy")
            }

            override fun onPause(owner: LifecycleOwner) {
                mIsPaused = true
                sendState("onPause")
                // On the first pause the callback was never registered, since registration waits
                // for a resume after a pause; unregistering then throws IllegalArgumentException,
                // which is caught and only printed.
                try {
                    connectivityManager?.unregisterNetworkCallback(networkCallback)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }

            override fun onResume(owner: LifecycleOwner) {
                if (!mIsPaused) {
                    return
                }
                mIsPaused = false
                sendState("onResume")
                // Only networks with the internet capability trigger the callback.
                connectivityManager?.registerNetworkCallback(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback)
            }

            override fun onStart(owner: LifecycleOwner) {
                sendState("onStart")
            }

            override fun onStop(owner: LifecycleOwner) {
                sendState("onStop")
            }
        }
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            private fun sendState(isConnected: Boolean) {
                if (context is Activity) {
                    (context as Activity).runOnUiThread {
                        val json = JSONObject()
                        // The flag is sent as the string "true" or "false", giving
                        // {"state":"true"}, not a JSON boolean.
                        json.put("state", isConnected.toString())
                        tellWebView("onAndroidNetworkStatusChange", json)
                    }
                }
            }

            override fun onAvailable(network: Network) {
                // Each of the three callbacks ignores the network it was given and reports the
                // overall connectivity from isCurrentlyConnected instead.
                sendState(isCurrentlyConnected(connectivityManager))
            }
                                    
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                sendState(isCurrentlyConnected(connectivityManager))
            }
            
            override fun onLost(network: Network) {
                sendState(isCurrentlyConnected(connectivityManager))
            }
        }
        // Runs last so that the bridge objects and callbacks used by the setup already exist.
        initWebView(context)
    }

    /**
     * Sets up settings, chrome client and page bridges; a subclass adds its own after super.
     */
    open fun initWebView(context: Context) {
        setWebSettingsDefault()
        webChromeClient = XDKWebChromeClient()
        setWebViewDefault()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebSettingsDefault() {
        settings.apply {
            // Appends the fields to the default agent string, each joined by ": ", so the agent
            // reads like "<default>: XDKAndroidWebView/4.0.0/XDKWebView: <brand>: <fingerprint>:
            // <manufacturer>: <model>".
            userAgentString = arrayOf(userAgentString, "XDKAndroidWebView/4.0.0/XDKWebView", Build.BRAND, Build.FINGERPRINT, Build.MANUFACTURER, Build.MODEL).joinToString(": ")
            javaScriptEnabled = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            // Lets media start without a user gesture, so playback can begin straight from page
            // script.
            mediaPlaybackRequiresUserGesture = false
            domStorageEnabled = true
            setGeolocationEnabled(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            // Pages loaded over HTTPS cannot load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    private fun setWebViewDefault() {
        // The second argument is the global name the page uses, for example window.AndroidSystem.
        addJavascriptInterface(system, "AndroidSystem")
        addJavascriptInterface(network, "AndroidNetwork")
        addJavascriptInterface(storage, "AndroidStorage")
        setBackgroundColor(Color.TRANSPARENT)
    }

    @UiThread
    fun <T> tellWebView(handler: String, data: T) {
        try {
            // The handler is inserted as raw script text, so it must be an expression that
            // resolves to the page function, such as a global name.
            val format = COMMAND_TEMPLATE.replace("<xDKWebViewEventHandler>", handler)
            // The parameters are inserted literally, without group references or escapes
            val command = Pattern.compile("<parameters>").matcher(format).replaceAll(Matcher.quoteReplacement(data.toString()))
            // The result of the script is not needed, so no callback is passed.
            evaluateJavascript(command, null)
        } catch (e: Exception) {
            // Only IllegalAccessException and IndexOutOfBoundsException are printed and swallowed;
            // any other exception, including one from evaluateJavascript, reaches the caller.
            when (e) {
                is IllegalAccessException,
                is IndexOutOfBoundsException,
                -> e.printStackTrace()
                else -> {
                    throw e
                }
            }
        }

    }

    @SuppressLint("JavascriptInterface")
    fun addPlayer(player: MediaPlayer) {
        player.addEventListener(mPlayerEventListener)
        // The page sees the player under its class's simple name. Two players of the same class
        // therefore share one name, and the second registration uses the same name as the first.
        addJavascriptInterface(player, player.javaClass.simpleName)
    }

    fun onBackPressed() {
        // Sends an empty object, so the page handler receives {}.
        tellWebView("onBackPressed", JSONObject())
    }

    fun <T> sendCustomEvent(handler: String, data: T) {
        tellWebView(handler, data)
    }

    /**
     * With a null listener, connection errors are still logged and reported, but no dialog is
     * requested.
     */
    fun setupWebViewClient(onWifiErrorDialogListener: NoWifiErrorDialogFragment.OnWifiErrorDialogListener?) {
        webViewClient = XDKWebViewClient(onWifiErrorDialogListener)
    }

    class XDKWebChromeClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            Log.d(LOG_TAG, "onConsoleMessage: ${consoleMessage?.message()} (${consoleMessage?.lineNumber()}) at ${consoleMessage?.sourceId()}")
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            Log.d(LOG_TAG, "onGeolocationPermissionsShowPrompt: $origin")
            // Grants location to every origin for this request only; false for retain means the
            // choice is not remembered.
            callback.invoke(origin, true, false)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            Log.d(LOG_TAG, "onProgressChanged: $newProgress")
        }

        override fun getDefaultVideoPoster(): Bitmap {
            // A new ARGB_8888 bitmap starts fully transparent, so a video without a poster shows a
            // blank 10x10 image instead of the default poster.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        }

        override fun onCloseWindow(window: WebView) {
            Log.d(LOG_TAG, "onCloseWindow")
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            Log.d(LOG_TAG, "onCreateWindow $isDialog $isUserGesture")
            // Returns true but never sends resultMsg, so no new WebView is attached for the
            // requested window.
            return true
        }

        override fun onHideCustomView() {
            Log.d(LOG_TAG, "onHideCustomView")
        }

        override fun onJsBeforeUnload(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            Log.d(LOG_TAG, "onJsBeforeUnload: $url $message")
            // No dialog is shown, so the page is left as if the user had confirmed.
            result.confirm()
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            // Grants only the protected media resource, whatever the page actually asked for; a
            // null request is ignored.
            val permissions = arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)
            request?.grant(permissions)
        }

    }

    open class XDKWebViewClient @JvmOverloads constructor(private val mOnWifiErrorDialogListener: NoWifiErrorDialogFragment.OnWifiErrorDialogListener? = null) : WebViewClientCompat() {

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceErrorCompat
        ) {
            super.onReceivedError(view, request, error)
            Log.d(LOG_TAG, "onReceivedError: $error (${error.errorCode}) ${error.description} at ${request.url}")

            // The URL key is set before recordException so that the report carries the address
            // that failed.
            FirebaseCrashlytics.getInstance().setCustomKey(CrashlyticsConstant.CUSTOM_KEY_APP_URL, request.url.toString())
            FirebaseCrashlytics.getInstance().recordException(WebViewException(error.description.toString()))
            // A case-insensitive substring test: a description such as
            // "net::ERR_CONNECTION_REFUSED" matches and requests the dialog, while a DNS failure
            // whose text lacks "connection" does not.
            if (error.description.contains("connection", true)) {
                mOnWifiErrorDialogListener?.showNoConnectionDialog()
            }
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            // HTTP error responses are only logged; unlike load errors, they are not reported to
            // Crashlytics and never trigger the dialog.
            super.onReceivedHttpError(view, request, errorResponse)
            Log.d(LOG_TAG, "onReceivedHttpError: $errorResponse at ${request.url}")
        }

        override fun onPageFinished(view: WebView, url: String) {
            Log.d(LOG_TAG, "onPageFinished: $url")
            super.onPageFinished(view, url)

        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            Log.d(LOG_TAG, "onScaleChanged: $oldScale -> $newScale")
            super.onScaleChanged(view, oldScale, newScale)

        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Log.d(LOG_TAG, "onPageStarted: $url")
            super.onPageStarted(view, url, favicon)

        }
    }
}
