/*
 * Shows progress that is set in code and draws the whole-number percentage as text along the bar.
 */
package cn.com.brivonia.gonglushigong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A read-only seek bar for study progress that writes the percentage above its thumb.
 */
public class MyProgressSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyProgressSeekBar(Context context) {
        this(context, null);
    }

    public MyProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Disabled so the user cannot drag the thumb; only progress set in code is shown.
        setEnabled(false);
        textPaint.setColor(Color.DKGRAY);
        // The size is in pixels, because Paint does not scale it for the screen.
        textPaint.setTextSize(28);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division. For example, progress 37 of max 80 gives 3700 / 80 = 46. A max of 0
        // gives 0 instead of dividing by zero.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * percent / 100f;
        // Keeps the label from starting closer than 60 pixels to the right edge. A baseline at the
        // text size keeps the text inside the top.
        canvas.drawText(percent + "%", Math.min(x, getWidth() - 60), textPaint.getTextSize(), textPaint);
    }
}
