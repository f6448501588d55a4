// Stand-in for the ExoPlayer engine (a media renderer; see README): the view that shows subtitle
// cues, one line each, centred at the bottom.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;
import java.util.List;

public final class SubtitleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Cue> cues = Collections.emptyList();
    private boolean sizeFromHeight;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32f);
    }

    /** Applies the default caption style: white text with a dark outline shadow. */
    public void a() {
        paint.setShadowLayer(4f, 0f, 0f, Color.BLACK);
    }

    /** Applies the default caption size: a twentieth of the view's height. */
    public void b() {
        sizeFromHeight = true;
        invalidate();
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? Collections.<Cue>emptyList() : cues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sizeFromHeight && getHeight() > 0) {
            paint.setTextSize(getHeight() / 20f);
        }
        float y = getHeight() - paint.getTextSize();
        for (int i = cues.size() - 1; i >= 0; i--) {
            CharSequence text = cues.get(i).text;
            float x = (getWidth() - paint.measureText(text, 0, text.length())) / 2f;
            canvas.drawText(text, 0, text.length(), x, y, paint);
            y -= paint.getTextSize() * 1.2f;
        }
    }
}
