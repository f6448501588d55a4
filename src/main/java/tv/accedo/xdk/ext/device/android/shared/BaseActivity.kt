/*
 * An open base activity that loads the given layout, hides the title bar and status bar, ties the
 * XDKWebView to the lifecycle and to back navigation, and holds audio focus while the activity is
 * started. onCreate assigns mWebView, so the other callbacks depend on it having run first.
 * mExoPlayerView is lateinit and is read in onResume when the device check passes, so it must be
 * assigned by then. Audio focus is requested in onStart and abandoned in onStop or on a permanent
 * loss, always through the single audioFocusRequest, whose listener is dispatched on the main
 * looper.
 */
package tv.accedo.xdk.ext.device.android.shared

import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.getSystemService
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import tv.accedo.xdk.ext.device.android.shared.player.ExoPlayerView

open class BaseActivity(@LayoutRes layoutResId: Int) : AppCompatActivity(layoutResId) {

    /**
     * Lazy and nullable: if the audio service cannot be obtained, every focus request and abandon
     * below is skipped.
     */
    private val audioManager: AudioManager? by lazy {
        getSystemService<AudioManager>()
    }

    protected lateinit var mWebView: XDKWebView
    protected lateinit var mExoPlayerView: ExoPlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, and super.onCreate sets the
        // layout passed to the constructor, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // API 30 (R) replaced the fullscreen flag with WindowInsetsController, so the status bar
        // is hidden differently on each side of that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            hideStatusBarBelow30()
        } else {
            hideStatusBarAbove30()
        }

        // Throws if the layout has no view with this id or if the view is not an XDKWebView.
        mWebView = findViewById<View>(R.id.webview) as XDKWebView

        // Connect WebView to lifecycle
        lifecycle.addObserver(mWebView.activityLifecycleListener)

        // The callback is enabled and bound to this activity's lifecycle, so every back press goes
        // to the web view and the default finish-on-back does not run.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                mWebView.onBackPressed()
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun hideStatusBarBelow30() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun hideStatusBarAbove30() {
        // The controller can be null, for example before the decor view is attached, and then the
        // status bar stays visible.
        window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
    }

    override fun onResume() {
        super.onResume()
        // Reset the player surface on the affected device and API level combinations.

        val isNonFireTvOnOreoOrLater = Helpers.isApiLevelAboveIncluding(Build.VERSION_CODES.O) &&
                !Helpers.isFireTvDevice()

        val isFireTvOnPie = Helpers.isAndroid9() &&
                Helpers.isFireTvDevice()

        // For example, a Fire TV on API 28 matches isFireTvOnPie, a non-Amazon device on API 26
        // matches the first check, and a Fire TV on API 30 matches neither, so its surface is left
        // alone.
        if (isNonFireTvOnOreoOrLater || isFireTvOnPie) {
            mExoPlayerView.resetPlayerViewSurface()
        }
    }

    override fun onStart() {
        super.onStart()
        audioManager?.let {
            val audioFocusRequest = this.audioFocusRequest
            // Only a granted result is acted on; a failed request is ignored, and focus may still
            // arrive later through the listener.
            when (AudioManagerCompat.requestAudioFocus(it, audioFocusRequest)) {
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    onAudioFocusGain()
                }
            }
        }
    }

    override fun onStop() {
        audioManager?.let {
            AudioManagerCompat.abandonAudioFocusRequest(it, audioFocusRequest)
        }
        // Focus is released before the superclass stops the activity, so a stopped activity never
        // keeps it.
        super.onStop()
    }

    // Focus changes are delivered through a Handler on the main looper,
    // so they are received on the main thread.
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // Transient losses and ducking are not handled, so playback continues through them.
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Permanent
                onAudioFocusGain()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Permanent, should be stopped
                onAudioFocusLoss()
            }
        }
    }

    private fun onAudioFocusGain() {
        // not used (yet)
    }

    /**
     * After a permanent loss the request is abandoned, and focus is not requested again until the
     * next onStart.
     */
    private fun onAudioFocusLoss() {
        audioManager?.let {
            AudioManagerCompat.abandonAudioFocusRequest(it, audioFocusRequest)
        }
    }

    /**
     * Initializers run in declaration order, so this must stay below audioFocusListener; declared
     * above it, the builder would receive a listener that has not been initialized yet.
     */
    private val audioFocusRequest: AudioFocusRequestCompat =
        AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setOnAudioFocusChangeListener(audioFocusListener, Handler(Looper.getMainLooper()))
            .build()

    companion object {
        private const val LOG_TAG = "BaseActivity"
    }
}
