/*
 * Draws five stars in a row, filling the first ones in orange up to the rating rounded to a whole
 * number and outlining the rest in light grey. setStar clamps the value and redraws; onDraw
 * rebuilds one shared Path per star with starPath.
 */
package com.evrirel.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, the first ones filled up to the given rating (the question's difficulty).
 */
public class RatingBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float star;

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        // Clamped to the star count: 7 becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 16dp stars with half-star gaps. At density 2 that is size 32, width 32 × 5 + 16
        // × 4 = 224 and height 32.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT + size / 2 * (COUNT - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Star size follows the view's actual height, not the 16dp asked for in onMeasure.
        float size = getHeight();
        float gap = size / 2;
        for (int i = 0; i < COUNT; i++) {
            // Star centres step by size plus gap: at height 32 they fall at 16, 64, 112, 160 and
            // 208.
            float cx = i * (size + gap) + size / 2;
            starPath(cx, size / 2, size / 2);
            // Math.round picks the filled count: 2.5 fills three stars and 2.4 fills two.
            paint.setStyle(i < Math.round(star) ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i < Math.round(star) ? Color.rgb(255, 176, 0) : Color.LTGRAY);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Ten points 36° apart, starting at the top. The points alternate between the outer radius r
     * and an inner radius of 0.45r. y is subtracted because canvas y grows downward.
     */
    private void starPath(float cx, float cy, float r) {
        path.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float radius = k % 2 == 0 ? r : r * 0.45f;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy - radius * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
