/*
 * Drives MainActivity from intents routed through the manifest and checks what reaches the web
 * page: the loaded URL, the registered bridges, the scripts sent for lifecycle, network, back key,
 * player and deep-link events, the no-connection dialog, error reporting and the AndroidSystem and
 * AndroidNetwork bridges. Each test first registers the TV provider and runs the app's androidx
 * startup initializers, and tearDown clears WorkManager's delegate. Connectivity is set by giving
 * the shadow connectivity manager an active network info or none.
 */
package nz.co.velvevex.androidtv.app

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.media.tv.TvContract
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nz.co.velvevex.androidtv.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadow.api.Shadow
import tv.accedo.xdk.ext.device.android.shared.BaseSystem
import tv.accedo.xdk.ext.device.android.shared.NetworkManager
import tv.accedo.xdk.ext.device.android.shared.NoWifiErrorDialogFragment
import tv.accedo.xdk.ext.device.android.shared.XDKWebView
import tvhost.TvProviderStandIn
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The URL a plain launch loads; deep links are appended to it as an encoded deeplink query.
     */
    private val home = "https://devices.tvapp.example/androidtv-new/index.html"
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!

    @Before
    fun setUp() {
        Robolectric.buildContentProvider(TvProviderStandIn::class.java).create(TvContract.AUTHORITY)
        Robolectric.buildContentProvider(InitializationProvider::class.java).create("nz.co.velvevex.androidtv.androidx-startup")
    }

    @After
    fun tearDown() {
        WorkManagerImpl.setDelegate(null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The intent as the manifest routes it: it must resolve to MainActivity. */
    private fun routed(intent: Intent): Intent {
        // setPackage keeps resolution inside this app, and the assertion fails the test if the
        // manifest routes the intent anywhere but MainActivity.
        val target = app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        return intent.setClassName(target.packageName, target.name)
    }

    private fun launcher() = routed(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /**
     * setup runs create, start, postCreate, resume and visible; idle then drains what those posted
     * to the main looper.
     */
    private fun launch(intent: Intent): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    private fun web(controller: ActivityController<MainActivity>): ShadowWebView =
        shadowOf(controller.get().findViewById<XDKWebView>(R.id.webview))

    /**
     * Null when no fragment carries the dialog's tag or that fragment has no dialog yet.
     */
    private fun dialog(controller: ActivityController<MainActivity>): AlertDialog? =
        (controller.get().supportFragmentManager.findFragmentByTag(NoWifiErrorDialogFragment.TAG) as DialogFragment?)
            ?.dialog as AlertDialog?

    private fun setConnected(connected: Boolean) {
        // Connected means an Ethernet network in the CONNECTED state; disconnected sets the active
        // network info to null.
        shadowOf(connectivity).setActiveNetworkInfo(
            if (connected) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED)
            else null
        )
    }

    @Test
    fun launcherOpensHomeWithTheBridgesAndSchedulesTheChannelWorker() {
        val controller = launch(launcher())

        assertEquals(home, web(controller).lastLoadedUrl)
        for (name in listOf("AndroidSystem", "AndroidNetwork", "AndroidStorage", "ExoPlayer", "AndroidBridge")) {
            assertNotNull(name, web(controller).getJavascriptInterface(name))
        }
        assertNull(controller.get().supportActionBar)
        // A file page reaches neither other origins nor other files, and a page's before-unload
        // handler never holds up leaving it.
        val webView = controller.get().findViewById<XDKWebView>(R.id.webview)!!
        assertFalse(webView.settings.allowUniversalAccessFromFileURLs || webView.settings.allowFileAccessFromFileURLs)
        var answer: Boolean? = null
        // The JsResult records its result through the receiver: true here means the client
        // confirmed the dialog itself.
        assertTrue(webView.webChromeClient!!.onJsBeforeUnload(webView, home, "", JsResult { answer = it.result }))
        assertEquals(true, answer)
        val deadline = System.currentTimeMillis() + 10_000
        // Scheduling may finish after launch, so the loop idles the main looper and polls the
        // unique work named ChannelWorker for up to 10 seconds.
        while (WorkManager.getInstance(app).getWorkInfosForUniqueWork("ChannelWorker").get().isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "channel worker not scheduled" }
            idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun coldDeepLinkLoadsHomeWithTheEncodedUri() {
        val uri = "https://devices.tvapp.example/androidtv-new/deeplink/{\"contentId\":\"c1\"}"
        val controller = launch(routed(Intent(Intent.ACTION_VIEW, Uri.parse(uri))))
        // The whole deep-link URI, braces and quotes included, is URL-encoded as UTF-8 and
        // appended as the deeplink query; the page loaded is still home.
        assertEquals(home + "?deeplink=" + URLEncoder.encode(uri, "UTF-8"), web(controller).lastLoadedUrl)

        // A GLOBALSEARCH action with a deep-link URI also routes to MainActivity and lands on home
        // with the encoded link.
        val search = launch(routed(Intent("GLOBALSEARCH", Uri.parse("https://devices.tvapp.example/androidtv-new/deeplink/{}"))))
        assertTrue(web(search).lastLoadedUrl.startsWith("$home?deeplink=https%3A%2F%2F"))
    }

    /** Keeps every script given to the page, in order. */
    @Implements(WebView::class)
    class ScriptsWebView : ShadowWebView() {
        val scripts = mutableListOf<String>()

        @Implementation
        public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            // Recording before calling the base shadow keeps lastEvaluatedJavascript working.
            scripts.add(script)
            super.evaluateJavascript(script, callback)
        }
    }

    @Test
    @Config(shadows = [ScriptsWebView::class])
    fun warmDeepLinkDispatchesDeeplinkOnceWithMissingFieldsEmpty() {
        val controller = launch(launcher())
        // pause then newIntent gives a running activity a second link, with no new activity
        // created.
        controller.pause().newIntent(routed(Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://devices.tvapp.example/androidtv-new/deeplink/{\"contentId\":\"c1\",\"contentType\":\"movie\",\"position\":120}"))))
        idle()

        val script = web(controller).lastEvaluatedJavascript
        // Fields missing from the link's JSON, rating here, are sent as empty strings, and the
        // number 120 is sent quoted.
        assertTrue(script, script.contains("new CustomEvent('Deeplink', {  detail: {contentId: \"c1\", contentType: \"movie\", rating: \"\", position: \"120\"}})"))
        // A warm link sends an event instead of reloading, so the loaded URL is still home.
        assertEquals(home, web(controller).lastLoadedUrl)
        // The resume that follows the new intent, and any later one, sends the link no more.
        val scripts = Shadow.extract<ScriptsWebView>(controller.get().findViewById(R.id.webview)).scripts
        controller.resume().pause().resume()
        assertEquals(1, scripts.count { it.contains("Deeplink") })

        // Text after the brace that is not JSON counts as no object: every field is empty.
        controller.newIntent(routed(Intent(Intent.ACTION_VIEW, Uri.parse("https://devices.tvapp.example/androidtv-new/deeplink/{\"contentId\":"))))
        assertTrue(web(controller).lastEvaluatedJavascript.contains("detail: {contentId: \"\", contentType: \"\", rating: \"\", position: \"\"}"))
    }

    @Test
    fun offlineShowsTheDialog_retryLoadsHome_wifiSettingsKeepsIt_cancelFinishes() {
        setConnected(false)
        val controller = launch(launcher())
        // Offline, nothing is loaded and the no-Wi-Fi dialog shows instead.
        assertNull(web(controller).lastLoadedUrl)
        val dialog = dialog(controller)!!
        assertTrue(dialog.isShowing)

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The neutral button opens the Wi-Fi settings, and the dialog stays showing.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(controller.get()).nextStartedActivity.action)
        assertTrue(dialog.isShowing)

        setConnected(true)
        // With the connection back, the positive button loads home once the main looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(home, web(controller).lastLoadedUrl)

        setConnected(false)
        // showNoConnectionDialog shows the dialog again on a running activity; its negative button
        // then finishes the activity.
        controller.get().showNoConnectionDialog()
        idle()
        dialog(controller)!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun loadErrorIsRecordedWithItsUrlAndAConnectionErrorShowsTheDialog() {
        val controller = launch(launcher())
        val webView = controller.get().findViewById<XDKWebView>(R.id.webview)!!
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("$home#/page")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Both calls use code -2, WebViewClient.ERROR_HOST_LOOKUP, and differ only in the
        // description.
        fun fail(description: String) = web(controller).webViewClient.onReceivedError(webView, request, object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = description
        })

        fail("net::ERR_NAME_NOT_RESOLVED")
        idle()
        // The first description shows no dialog and the second, with the same code, does, so the
        // choice rests on the description text.
        assertNull(dialog(controller))
        fail("net::ERR_INTERNET_DISCONNECTED: no Connection")
        idle()
        assertTrue(dialog(controller)!!.isShowing)

        val crashlytics = FirebaseCrashlytics.getInstance()
        // The failed request's URL, fragment included, is kept under app_url, and both errors are
        // recorded as exceptions whose messages are the descriptions, in order.
        assertEquals("$home#/page", crashlytics.customKeys["app_url"])
        assertEquals(listOf("net::ERR_NAME_NOT_RESOLVED", "net::ERR_INTERNET_DISCONNECTED: no Connection"),
            crashlytics.recordedExceptions.takeLast(2).map { it.message })
    }

    @Test
    fun lifecycleNetworkBackKeyAndPlayerEventsReachThePage() {
        // Built without setup so the script sent by each lifecycle step can be checked on its own.
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcher())
        fun last() = web(controller).lastEvaluatedJavascript
        // A script ends in "}(" then the handler name, a comma, a JSON object and ");": handler
        // takes the name up to the first comma, and param parses what follows ", " up to the last
        // ");".
        fun handler(script: String) = script.substringAfter("}(").substringBefore(",")
        fun param(script: String) = JSONObject(script.substringAfter("}(").substringAfter(", ").substringBeforeLast(");"))

        controller.create()
        assertEquals("onAndroidSystemEvent", handler(last()))
        assertEquals("onCreate", param(last()).getString("state"))
        controller.start().postCreate(null).resume()
        controller.pause()
        assertEquals("onPause", param(last()).getString("state"))
        controller.resume()
        // onResume is read only after the main looper is drained, unlike onPause.
        idle()
        assertEquals("onResume", param(last()).getString("state"))

        setConnected(false)
        val webView = controller.get().findViewById<XDKWebView>(R.id.webview)!!
        // The callback is called directly; with the connection already cleared, the page gets
        // state "false".
        webView.networkCallback.onLost(ShadowNetwork.newInstance(1))
        assertEquals("onAndroidNetworkStatusChange", handler(last()))
        assertEquals("false", param(last()).getString("state"))

        // Back goes through the dispatcher and reaches the page's onBackPressed handler.
        controller.get().onBackPressedDispatcher.onBackPressed()
        assertEquals("onBackPressed", handler(last()))

        // Stopping the activity's player sends onAndroidPlayerEvent with state stopped once the
        // looper runs.
        controller.get().player.stop()
        idle()
        assertEquals("onAndroidPlayerEvent", handler(last()))
        assertEquals("stopped", param(last()).getString("state"))
    }

    @Test
    fun hdmiUnplugPausesAPlayingPlayerAndPlugResumesIt() {
        val controller = launch(launcher())
        val player = controller.get().player
        player.play()

        // Plug state 0 means HDMI audio was unplugged and 1 that it was plugged in; the broadcast
        // is sent through the app and handled after idle.
        app.sendBroadcast(Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0))
        idle()
        assertTrue(player.isPaused)

        app.sendBroadcast(Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1))
        idle()
        assertTrue(player.isPlaying)
    }

    @Test
    fun androidSystemAnswersForTheDevice() {
        val controller = launch(launcher())
        val system = web(controller).getJavascriptInterface("AndroidSystem") as BaseSystem

        val bounds = controller.get().getSystemService(WindowManager::class.java)!!.currentWindowMetrics.bounds
        // The resolution is JSON whose width and height equal the window's current bounds.
        val resolution = JSONObject(system.getDeviceResolution())
        assertEquals(listOf(bounds.width(), bounds.height()), listOf(resolution.getInt("width"), resolution.getInt("height")))

        val audio = app.getSystemService(AudioManager::class.java)!!
        // mute and unmute return true and change the music stream's mute state.
        assertTrue(system.mute())
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertTrue(system.unmute())
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        // Without an AudioManager the volume counts as fixed: every control gives false.
        val noAudio = BaseSystem(object : ContextWrapper(controller.get()) {
            // Only the audio service lookup returns null; every other service comes from the
            // activity.
            override fun getSystemService(name: String): Any? = if (name == Context.AUDIO_SERVICE) null else super.getSystemService(name)
        })
        assertFalse(noAudio.mute())
        assertFalse(noAudio.volumeUp())

        // The configuration reports no keys, and the bridge answers false to match.
        assertEquals(Configuration.KEYBOARD_NOKEYS, controller.get().resources.configuration.keyboard)
        assertFalse(system.isHardwareKeyboardSupported())

        // screenSaverOff sets FLAG_KEEP_SCREEN_ON and screenSaverOn clears it; each flag is read
        // after idle runs the main looper.
        system.screenSaverOff()
        idle()
        assertTrue(controller.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        system.screenSaverOn()
        idle()
        assertTrue(controller.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0)
    }

    @Test
    fun androidNetworkFollowsTheConnection() {
        val controller = launch(launcher())
        val network = web(controller).getJavascriptInterface("AndroidNetwork") as NetworkManager

        setConnected(true)
        // The active network gets the internet capability as well as connected info before the
        // checks.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        assertEquals(ConnectivityManager.TYPE_ETHERNET, network.getNetworkType())
        assertTrue(network.isNetworkConnected())

        setConnected(false)
        // Without an active network the type is -1, the connection false and the SSID empty.
        assertEquals(-1, network.getNetworkType())
        assertFalse(network.isNetworkConnected())
        assertEquals("", network.getSSID())
    }
}
