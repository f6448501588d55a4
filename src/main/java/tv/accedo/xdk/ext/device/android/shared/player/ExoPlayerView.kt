/*
 * Player view built on ExoPlayerView2 that can rebuild its rendering surface.
 * resetPlayerViewSurface removes the current render view and subtitle view, then adds a fresh
 * SurfaceRenderView and SubtitleView. The new holder callback keeps isSurfaceCreated in step with
 * the surface's lifetime, passing the surface to the player's f() once it is created and calling
 * v() when it is destroyed.
 */
package tv.accedo.xdk.ext.device.android.shared.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import hu.sydator.commons.widgets.exowrapper.ExoPlayerView2
import renderview.SurfaceRenderView

class ExoPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0, defStyleRes: Int = 0) : ExoPlayerView2(context, attrs, defStyle, defStyleRes) {

    override fun releasePlayer() {
        super.releasePlayer()
    }

    fun resetPlayerViewSurface() {
        if (view != null) {
            view?.destroyDrawingCache()
            removeView(view)
            view = null
        }
        if (null != subtitleView) {
            removeView(subtitleView)
            subtitleView = null
        }
        // The old surface is gone, so the flag is cleared and the player gets v() before any new
        // surface exists.
        isSurfaceCreated = false
        if (null != player) {
            player?.v()
        }
        keepScreenOn = true
        setBackgroundColor(Color.BLACK)
        val surfaceRenderView = SurfaceRenderView(context)
        val surfaceHolder = surfaceRenderView.holder
        surfaceHolder.addCallback(object : SurfaceHolder.Callback {
            // A surface is usable only from this callback on, so the player receives it here
            // rather than when the view is added.
            override fun surfaceCreated(holder: SurfaceHolder) {
                isSurfaceCreated = true
                if (null != player) {
                    player?.f(holder.surface)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                isSurfaceCreated = false
                if (null != player) {
                    player?.v()
                }
            }
        })
        view = surfaceRenderView
        // Sizing now follows the new render view instead of the removed one.
        aspectAwareDelegate = surfaceRenderView.getAspectAwareDelegate()
        // The render view is added before the subtitle view, so FrameLayout draws subtitles over
        // the video; both fill the parent.
        addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER))
        subtitleView = SubtitleView(context, null)
        subtitleView?.a()
        subtitleView?.b()
        addView(subtitleView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
    }

    companion object {
        private const val TAG = "ExoPlayerView"
    }
}
