/*
 * Reads two boolean flags from XML attributes and stores a progress value, and ignores both
 * transition callbacks it receives as a TransitionLayout.TransitionListener. When n is positive,
 * setProgress fills the inherited array s from the parent ConstraintLayout's m, keyed by this
 * helper's m entries, and exposes it as helperViews. Otherwise it walks the parent's children. The
 * parent must be a ConstraintLayout in the first case and a ViewGroup in the second, or the cast
 * throws.
 */
package app.ui.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.a_2;

import resources.Styleable;

public final class MotionHelper extends a_2 implements TransitionLayout.TransitionListener {

    public boolean isLooping;
    public boolean isAnimating;
    public float progress;
    public View[] helperViews;

    protected MotionHelper() {
        super(null);
    }

    @Override
    public final void i(AttributeSet attrs) {
        super.i(attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.MOTION_HELPER);
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                if (attr == 1) {
                    this.isAnimating = a.getBoolean(attr, this.isAnimating);
                } else if (attr == 0) {
                    this.isLooping = a.getBoolean(attr, this.isLooping);
                }
            }
            // The TypedArray is recycled once the loop finishes, and nothing reads it afterwards.
            a.recycle();
        }
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    public final void onTransitionStarted() {
    }

    @Override
    public final void onTransitionCompleted() {
    }

    public void setProgress(float progress) {
        this.progress = progress;
        int count;
        int i;
        if (this.n > 0) {
            // s is reallocated only when it is missing or its length differs from n, so repeated
            // calls reuse the same array.
            if (this.s == null || this.s.length != this.n) {
                this.s = new View[this.n];
            }
            for (i = 0, count = this.n; i < count; i++) {
                this.s[i] = ((ConstraintLayout) getParent()).m.get(m[i]);
            }
            helperViews = this.s;
            for (i = 0, count = helperViews.length; i < count; i++) {
                View helperView = helperViews[i];
            }
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int j = 0, countViews = parent.getChildCount(); j < countViews; j++) {
            View child = parent.getChildAt(j);
            boolean isAutoAnim = child instanceof MotionHelper;
        }
    }

}
