/*
 * A SurfaceView that lets its own AspectRatioDelegate pick its size. onMeasure hands the parent's
 * specs to measure and sets the width and height it returns, so ratio and scale type changes apply
 * at the next measure.
 */
package renderview;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A SurfaceView the video is drawn on, sized to the video's aspect ratio.
 */
public class SurfaceRenderView extends SurfaceView {
    private final AspectRatioDelegate aspectAwareDelegate = new AspectRatioDelegate(this);

    public SurfaceRenderView(Context context) {
        super(context);
    }

    public AspectRatioDelegate getAspectAwareDelegate() {
        return aspectAwareDelegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = aspectAwareDelegate.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }
}
