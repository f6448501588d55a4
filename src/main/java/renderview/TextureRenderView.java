/*
 * A TextureView sized by its own AspectRatioDelegate: each onMeasure passes the parent's specs to
 * measure and sets the returned width and height, so the delegate's ratio and scale type take
 * effect the next time the view is measured.
 */
package renderview;

import android.content.Context;
import android.view.TextureView;

/**
 * A TextureView the video is drawn on, sized to the video's aspect ratio.
 */
public class TextureRenderView extends TextureView {
    private final AspectRatioDelegate aspectAwareDelegate = new AspectRatioDelegate(this);

    public TextureRenderView(Context context) {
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
