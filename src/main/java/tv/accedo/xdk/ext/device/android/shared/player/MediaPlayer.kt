/*
 * Contract between a native video player and JavaScript in a WebView. Methods and getters marked
 * @JavascriptInterface can be called from script once the object is added to the WebView, while
 * setDisplay and the listener methods are for native code only. Players report what happens by
 * passing PlayerEvent objects to EventListeners, and each event renders itself as a JSON string
 * whose type field is its EventType's wire name.
 */
package tv.accedo.xdk.ext.device.android.shared.player

import android.view.SurfaceView
import android.webkit.JavascriptInterface
import org.json.JSONException
import org.json.JSONObject

interface MediaPlayer {
    fun setDisplay(surfaceView: SurfaceView?)

    @JavascriptInterface
    fun setVideoSizeAndPosition(x: Int, y: Int, top: Int, left: Int)

    @JavascriptInterface
    fun setVolume(volume: Float)

    @JavascriptInterface
    fun loadMedia(url: String?, protocol: String?)

    @JavascriptInterface
    fun play()

    @JavascriptInterface
    fun play(offset: Int)

    @JavascriptInterface
    fun pause()

    @JavascriptInterface
    fun seekTo(ms: Int)

    @JavascriptInterface
    fun stop()

    @JavascriptInterface
    fun reset()

    @JavascriptInterface
    fun hide()

    @JavascriptInterface
    fun show()

    @JavascriptInterface
    fun setSpeed(speed: Float)

    @JavascriptInterface
    fun setFullscreen()

    /**
     * The use-site targets put the annotation on the generated getter and setter, so script calls
     * getVideoDisplayMode() and setVideoDisplayMode().
     */
    @get:JavascriptInterface
    @set:JavascriptInterface
    var videoDisplayMode: Int

    @get:JavascriptInterface
    val duration: Int

    @get:JavascriptInterface
    val currentPosition: Int

    @get:JavascriptInterface
    val subtitles: String?

    @JavascriptInterface
    fun showSubtitle(index:Int)

    @JavascriptInterface
    fun hideSubtitle()

    @get:JavascriptInterface
    val currentSubtitle: String?

    @get:JavascriptInterface
    val audioTracks: String?

    @JavascriptInterface
    fun setAudioTrack(index: Int)

    @get:JavascriptInterface
    val currentAudioTrackIndex: Int

    @get:JavascriptInterface
    val videoWidth: Int

    @get:JavascriptInterface
    val videoHeight: Int

    fun addEventListener(listener: EventListener)
    fun removeEventListener(listener: EventListener)


    interface EventListener {
        fun onEvent(event: PlayerEvent)
    }

    class PlayerEvent(var eventType: EventType) {
        var state: String? = null
        private var duration = 0
        var errorType: String? = null
        var errorMessage: String? = null
        var customEventType: String? = null
        var customEventDetail: Any? = null

        enum class EventType(val type: String) {
            Complete(
                "onComplete"
            ),
            Error(
                "onError"
            ),
            Load("onLoad"),
            StateChange(
                "stateChange"
            ),
            CustomEvent(
                "customEvent"
            );

            /**
             * Returns the wire name, so string templates give e.g. "onComplete" rather than the
             * constant name.
             */
            override fun toString(): String {
                return type
            }
        }

        override fun toString(): String {
            // JSONObject.put with a null value removes the key, so unset fields are left out, e.g.
            // a state change to "playing" yields only type "stateChange", state "playing" and
            // duration 0.
            val json = JSONObject()
            try {
                json.put("type", eventType.type)
                json.put("state", state)
                json.put("duration", duration)
                json.put("errorType", errorType)
                json.put("errorMessage", errorMessage)
                json.put("customEventType", customEventType)
                json.put("customEventDetail", customEventDetail)
            } catch (e: JSONException) {
            }
            // If a put throws, the exception is swallowed and the string still holds the keys
            // added before it.
            return json.toString()
        }
    }
}
