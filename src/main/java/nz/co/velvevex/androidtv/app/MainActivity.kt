/*
 * Hosts the app's web UI in a WebView next to a native ExoPlayer view, and routes launch and
 * deep-link intents into that page. onCreate wires the WebView and player and schedules the
 * channel worker, and handleIntent then runs on each resume and each new intent. With no network
 * it shows a retry dialog. A plain launch loads the home page once. A deep link either dispatches
 * a 'Deeplink' event into the page already loaded or is passed to a fresh home page as a query
 * parameter, chosen by the shared homeLoaded flag. An HDMI audio receiver, live only between
 * onResume and onPause, pauses or resumes the player.
 */
package nz.co.velvevex.androidtv.app

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import bridge.AndroidBridge
import nz.co.velvevex.androidtv.R
import nz.co.velvevex.androidtv.app.channel.ChannelWorker
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.net.URLEncoder
import tv.accedo.xdk.app.NeonApp
import tv.accedo.xdk.ext.device.android.shared.BaseActivity
import tv.accedo.xdk.ext.device.android.shared.NoWifiErrorDialogFragment
import tv.accedo.xdk.ext.device.android.shared.player.ExoPlayer

class MainActivity : BaseActivity(R.layout.activity_main),
    NoWifiErrorDialogFragment.OnWifiErrorDialogListener {


    /**
     * Holds the dialog that is showing, so a repeat call can dismiss it before showing another and
     * dialogs do not stack.
     */
    private var noWifiDialog: NoWifiErrorDialogFragment? = null

    /**
     * Set by loadHomePage and cleared only by onRetryClicked; it decides whether a deep link goes
     * to the running page as an event or into a new home page URL.
     */
    private var homeLoaded = false
    /**
     * Created in onCreate; the HDMI receiver, onResume and onPause all use it, so they depend on
     * onCreate having run first.
     */
    lateinit var player: ExoPlayer

    // Create a BroadcastReceiver to handle the HDMI audio plug event
    private val hdmiAudioReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                AudioManager.ACTION_HDMI_AUDIO_PLUG -> {

                    // A missing extra yields -1, which falls to else, so an unknown plug state is
                    // treated like an unplug and pauses playback.
                    when (intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1)) {
                        1 -> {
                            // HDMI audio is plugged in, resume paused playback
                            if (player.isPaused) {
                                player.play()
                            }
                        }

                        else -> {
                            // HDMI audio is unplugged, pause video playback
                            if (player.isPlaying) {
                                player.pause()
                            }

                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Remote debugging of the page is enabled only when the installed app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        mWebView = findViewById(R.id.webview)!!
        mExoPlayerView = findViewById(R.id.exoPlayerView)!!
        mWebView.settings.mediaPlaybackRequiresUserGesture = false
        player = ExoPlayer(mExoPlayerView, NeonApp.getYouboraManager())
        mWebView.addPlayer(player)

        // Clear WebView cache on startup
        mWebView.clearCache(true)
        mWebView.setupWebViewClient(this)

        // Scheduled on every activity creation as well as by BootReceiver after boot.
        ChannelWorker.schedule(this)

    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadHomePage(path: String) {
        // Set before the load starts, so a handleIntent during the load sees the page as present
        // and does not load it a second time.
        homeLoaded = true
        with(mWebView) {
            with(settings) {
                // Added before loadUrl so the page being loaded can reach native code through the
                // name AndroidBridge.
                addJavascriptInterface(AndroidBridge(this@MainActivity), "AndroidBridge")
                setMediaPlaybackRequiresUserGesture(false)
                javaScriptEnabled = true
                domStorageEnabled = true; /* HTML 5 local storage */
                allowFileAccess = true;
                loadWithOverviewMode = true;
                allowFileAccessFromFileURLs = false
                // Together with clearCache in onCreate, this makes page resources come from the
                // network instead of the cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
            }

            // Set the starting zoom level to 100%
            setInitialScale(100)

            // Set render priority to high if Android O or above
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)


            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

            loadUrl(path)
            val logger = bb.a_2.a
            // Tag the next log line on every planted tree
            for (tree in bb.a_2.b) {
                tree.a.set("MainActivity")
            }
            logger.c(
                "userAgentString :  %s",
                mWebView.settings.userAgentString
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleIntent reads the activity's intent, so it must be replaced here for the new deep
        // link to be seen.
        setIntent(intent)
        val logger = bb.a_2.a
        // Tag the next log line on every planted tree
        for (tree in bb.a_2.b) {
            tree.a.set("MainActivity")
        }
        logger.c("onNewIntent")
        this.handleIntent()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after onCreate, so this is where the
        // home page is first loaded.
        handleIntent()
        if (player.isPaused) {
            player.play()
        }
        val filter = IntentFilter()
        filter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)
        // Registered here and unregistered in onPause, so HDMI events are only handled while the
        // activity is in the foreground.
        registerReceiver(hdmiAudioReceiver, filter)
    }

    private fun handleIntent() {

        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo == null || !networkInfo.isConnected) {
            showNoConnectionDialog()
            return
        }

        // Any other intent, such as a plain launcher start, only makes sure the home page is
        // loaded.
        if (Intent.ACTION_VIEW != intent.action && "GLOBALSEARCH" != intent.action) {
            if (!homeLoaded) loadHomePage("https://devices.tvapp.example/androidtv-new/index.html")
            return
        }
        val data = intent?.data
        if (data == null) return
        // The link is handled once: later resumes only keep the page loaded.
        intent.action = null

        if (homeLoaded) {
            val link = data.toString()
            // For a link ending in {"contentId":"42","position":10}, everything from the first
            // brace is parsed, giving contentId "42", position "10", and "" for contentType and
            // rating; a link with no brace is consumed without any event.
            val jsonStartIndex = link.indexOf("{")
            if (jsonStartIndex != -1) {
                val json = link.substring(jsonStartIndex)
                val resultObj = try { JSONTokener(json).nextValue() } catch (e: JSONException) { null }
                // A non-object or unreadable JSON value gives null, so every field becomes "".
                val jsonData = if (resultObj is JSONObject) resultObj else null
                val contentId = getValueFromJsonObject(jsonData, "contentId")
                val contentType = getValueFromJsonObject(jsonData, "contentType")
                val position = getValueFromJsonObject(jsonData, "position")
                val rating = getValueFromJsonObject(jsonData, "rating")
                // Values are quoted so deep link data cannot break out of the script
                mWebView.evaluateJavascript(
                    "(function() { window.dispatchEvent(new CustomEvent('Deeplink', {  detail: {contentId: ${JSONObject.quote(contentId)}, contentType: ${JSONObject.quote(contentType)}, rating: ${JSONObject.quote(rating)}, position: ${JSONObject.quote(position)}}})); })();",
                    null
                )
            }
        } else {
            // The page is not loaded yet, so the whole link is URL-encoded into the deeplink query
            // parameter and no JSON is parsed here.
            loadHomePage(
                "https://devices.tvapp.example/androidtv-new/index.html?deeplink=" + URLEncoder.encode(
                    data.toString(),
                    "UTF-8"
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and playing again in onResume keeps playback stopped while the app is in
        // the background.
        if (player.isPlaying) {
            player.pause()
        }

        unregisterReceiver(hdmiAudioReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // stop tracking
        NeonApp.getYouboraManager().stopTracking()
    }

    /**
     * Clearing the flag makes handleIntent load the home page again once the network is back, even
     * if it was loaded before.
     */
    override fun onRetryClicked() {
        homeLoaded = false
        handleIntent()
    }

    override fun showNoConnectionDialog() {
        // Any exception while dismissing or showing the dialog is printed and ignored.
        try {
            noWifiDialog?.dismiss()
            noWifiDialog = NoWifiErrorDialogFragment().apply {
                setOnRetryListener(this@MainActivity)
            }
            noWifiDialog?.show(supportFragmentManager, NoWifiErrorDialogFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {

        /**
         * Returns "" when the object is null or lacks the key; getString turns non-string values
         * such as numbers into text.
         */
        @JvmStatic
        fun getValueFromJsonObject(jsonObject: JSONObject?, name: String): String =
            if (jsonObject != null && jsonObject.has(name)) jsonObject.getString(name) else ""
    }
}
