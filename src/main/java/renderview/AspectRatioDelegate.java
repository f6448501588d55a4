package renderview;

import android.view.View;

/**
 * Sizes a render view to the video's aspect ratio inside the space its parent gives: FIT shows the
 * whole picture, FILL covers the space and crops, STRETCH ignores the ratio. Without a ratio the
 * view takes the whole space.
 */
public class AspectRatioDelegate {
    public static final int SCALE_TYPE_FIT = 0;
    public static final int SCALE_TYPE_FILL = 1;
    public static final int SCALE_TYPE_STRETCH = 2;

    public final View view;
    public float aspectRatio;
    public int scaleType = SCALE_TYPE_FIT;

    public AspectRatioDelegate(View view) {
        this.view = view;
    }

    /** Returns the width and height the view takes for the given measure specs. */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio <= 0 || width == 0 || height == 0 || scaleType == SCALE_TYPE_STRETCH) {
            return new int[]{width, height};
        }
        boolean wider = aspectRatio > (float) width / height;
        if (wider == (scaleType == SCALE_TYPE_FILL)) {
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        return new int[]{width, height};
    }
}
