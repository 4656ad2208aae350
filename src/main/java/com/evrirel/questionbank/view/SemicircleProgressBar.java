/*
 * Draws a half ring along the bottom of the view: a translucent track and, over it, a white arc
 * whose sweep follows the progress value out of 100. setProgress clamps the value and asks for a
 * redraw, and onDraw works out the geometry again from the current size on every frame.
 */
package com.evrirel.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half ring filled in proportion to a score out of 100.
 */
public class SemicircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double progress;
    protected int trackColor = Color.argb(80, 255, 255, 255);
    protected int progressColor = Color.WHITE;

    public SemicircleProgressBar(Context context) {
        super(context);
    }

    public SemicircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(double progress) {
        // Clamps the value to 0..100, so 150 is kept as 100 and -5 as 0. The arc sweep in onDraw
        // therefore never goes past the track.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 10 * getResources().getDisplayMetrics().density;
        // The radius fits both half the width and the full height, less one stroke so the round
        // caps stay inside. For example, a 300x100 view at density 2 gives stroke 20 and radius
        // min(150, 100) - 20 = 80.
        float radius = Math.min(getWidth() / 2f, getHeight()) - stroke;
        // The oval's centre sits stroke/2 above the bottom edge, so only its upper half shows.
        // With the numbers above, that centre is at y 90.
        oval.set(getWidth() / 2f - radius, getHeight() - radius - stroke / 2, getWidth() / 2f + radius, getHeight() + radius - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trackColor);
        // Starts at 180 degrees (the left) and sweeps 180 degrees clockwise over the top to the
        // right.
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(progressColor);
        // The sweep scales with progress: 50 gives 90 degrees, which ends at the top of the ring.
        canvas.drawArc(oval, 180, (float) (180 * progress / 100), false, paint);
    }
}
