package nz.co.velvevex.androidtv.app

import android.app.Activity
import android.content.Intent
import android.media.tv.TvContract
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.startup.InitializationProvider
import nz.co.velvevex.androidtv.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import tvhost.TvProviderStandIn

/**
 * The app's start under Robolectric (the README's start command): the application from the
 * manifest, the host's providers, then the activity that the manifest's launcher intent (or a
 * VIEW intent for -Dstart.uri) resolves to. Prints the URL the web view loaded, its page bridges
 * and each script evaluated on the page. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        Robolectric.buildContentProvider(TvProviderStandIn::class.java).create(TvContract.AUTHORITY)
        Robolectric.buildContentProvider(InitializationProvider::class.java).create("${app.packageName}.androidx-startup")

        val uri = System.getProperty("start.uri").orEmpty()
        val intent = if (uri.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        intent.setClassName(target.packageName, target.name)
        println("intent: $intent")

        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(target.name) as Class<Activity>, intent)
        var lastScript: String? = null
        fun step(name: String, action: () -> Unit) {
            action()
            shadowOf(Looper.getMainLooper()).idle()
            val webView = controller.get().findViewById<WebView>(R.id.webview)
            val script = webView?.let { shadowOf(it).lastEvaluatedJavascript }
            if (script != null && script != lastScript) println("$name, script evaluated: $script")
            lastScript = script
        }
        step("create") { controller.create() }
        step("start") { controller.start() }
        step("resume") { controller.postCreate(null).resume().visible() }

        val webView = controller.get().findViewById<WebView>(R.id.webview)
        val shadow = shadowOf(webView)
        println("loaded: ${shadow.lastLoadedUrl}")
        val bridges = ShadowWebView::class.java.getDeclaredField("javascriptInterfaces").apply { isAccessible = true }
            .get(shadow) as Map<*, *>
        println("bridges: " + bridges.entries.joinToString { "${it.key} (${it.value!!.javaClass.name})" })
        println("activity: ${controller.get().javaClass.name}, finishing: ${controller.get().isFinishing}")
    }
}
