/*
 * Base for players whose video surface and events are driven from JavaScript through a WebView
 * bridge: the bridge methods resize, hide and restore a SurfaceView by building FrameLayout
 * parameters and posting them to the main thread. The last size and position set is kept in
 * _layoutParam, seeded to full screen at construction, so show() can restore it after hide().
 * Subclasses report playback through requestStateChange, which records the state and, after the
 * first one, turns each change into a lowercase state-change event sent to every registered
 * listener in the order added.
 */
package tv.accedo.xdk.ext.device.android.shared.player

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import java.util.Locale

abstract class AbstractPlayer internal constructor(context: Context) : MediaPlayer {
    enum class State {
        Preparing, Prepared, Connecting, Buffering, Playing, Paused, Stopped, Error
    }

    private val _windowManager: WindowManager? by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }
    private var _surfaceView: SurfaceView? = null
    private var _currentState: State? = null

    private var _layoutParam: FrameLayout.LayoutParams? = null

    /////////////////////////////////////////////
    //          EVENT LISTENER
    /////////////////////////////////////////////
    private val _eventListeners: MutableList<MediaPlayer.EventListener> = ArrayList()

    private val _mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    override fun hide() {
        // Shrinks the view to 0x0 but keeps its margins; _layoutParam is not overwritten, so
        // show() brings back the last size. It is non-null here because init assigns it and later
        // writes only store non-null values.
        val frameParams: FrameLayout.LayoutParams =
            newFrameLayoutParams(0, 0, _layoutParam!!.topMargin, _layoutParam!!.leftMargin)
        applyLayoutParamsOnUiThread(frameParams)
    }

    @JavascriptInterface
    override fun setFullscreen() {
        // Fills the default display from the top-left corner, e.g. a 1920x1080 screen gives a
        // 1920x1080 view at margins 0,0.
        val screenSize = screenSize
        setVideoSizeAndPosition(screenSize.x, screenSize.y, 0, 0)
    }

    @JavascriptInterface
    override fun setVideoSizeAndPosition(x: Int, y: Int, top: Int, left: Int) {
        val frameParams: FrameLayout.LayoutParams = newFrameLayoutParams(x, y, top, left)
        applyLayoutParamsOnUiThread(frameParams)
        // Stored even when no surface is set yet, so a later show() reapplies these parameters.
        _layoutParam = frameParams
    }

    @JavascriptInterface
    override fun show() {
        if (_layoutParam != null) {
            applyLayoutParamsOnUiThread(_layoutParam!!)
        }
    }

    override fun addEventListener(listener: MediaPlayer.EventListener) {
        // Duplicates are found by equals, so a listener added twice still gets each event once.
        if (_eventListeners.contains(listener)) {
            return
        }
        _eventListeners.add(listener)
    }

    override fun removeEventListener(listener: MediaPlayer.EventListener) {
        _eventListeners.remove(listener)
    }

    override fun setDisplay(surfaceView: SurfaceView?) {
        _surfaceView = surfaceView
    }

    /**
     * Reads the default display size into a new Point; if no WindowManager is available the point
     * stays 0,0. It is open and read from init, so an override runs before the subclass's own
     * fields are initialized.
     */
    open val screenSize: Point
        get() {
            val display = _windowManager?.defaultDisplay
            val point = Point()
            display?.getSize(point)
            return point
        }

    open fun newFrameLayoutParams(
        x: Int,
        y: Int,
        top: Int,
        left: Int
    ): FrameLayout.LayoutParams {
        // x and y become width and height and only left and top margins are set, e.g. (640, 360,
        // 100, 50) gives a 640x360 view 50px from the left and 100px from the top.
        val frameParams = FrameLayout.LayoutParams(x, y)
        frameParams.setMargins(left, top, 0, 0)
        return frameParams
    }

    open fun applyLayoutParamsOnUiThread(layoutParams: FrameLayout.LayoutParams) {
        // Bridge calls arrive off the UI thread, so the change is posted to the main looper; the
        // surface is checked when the runnable runs, and with none set the parameters are dropped.
        _mainHandler.post(Runnable {
            if (_surfaceView != null) {
                _surfaceView!!.layoutParams = layoutParams
            }
        })
    }

    open fun requestStateChange(targetState: State) {
        // the first state is only recorded, later changes are dispatched
        val stateChanged: Boolean = _currentState != null && _currentState != targetState

        _currentState = targetState

        // e.g. null to Preparing only records; Preparing to Playing sends "playing"; Playing to
        // Playing sends nothing.
        if (stateChanged) {
            dispatchCurrentStateAsStateChangeEvent()
        }
    }

    open fun dispatchCurrentStateAsStateChangeEvent() {

        if (_currentState == null) {
            return
        }

        val event = MediaPlayer.PlayerEvent(
            MediaPlayer.PlayerEvent.EventType.StateChange
        )
        // Preparing and Prepared are both reported as "stopped", so listeners see only stopped,
        // connecting, buffering, playing, paused or error; Locale.ROOT keeps the lowercasing
        // independent of the device language.
        when (_currentState) {
            State.Preparing, State.Prepared -> event.state = AbstractPlayer.State.Stopped.toString()
                .lowercase(Locale.ROOT)
            else -> event.state = _currentState.toString().lowercase(Locale.ROOT)
        }
        dispatchEvent(event)
    }

    val mainHandler: Handler
        get() = _mainHandler

    open fun dispatchEvent(event: MediaPlayer.PlayerEvent) {
        for (listener in _eventListeners) {
            listener.onEvent(event)
        }
    }

    companion object {
        private const val LOG_TAG = "AbstractPlayer"
    }

    /**
     * Placed after the property initializers, because Kotlin runs them in declaration order and
     * the earlier null assignment would otherwise overwrite this default.
     */
    init {
        val screenSize = screenSize
        // apply default layout settings
        _layoutParam = newFrameLayoutParams(screenSize.x, screenSize.y, 0, 0)
    }
}
