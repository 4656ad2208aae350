/*
 * Paints two sine waves over the lower part of the view, both shaded with a horizontal gradient
 * from startColor to closeColor. The first wave is taller and semi-transparent. The second is
 * shallower, opaque, shifted a quarter period and drawn over the first. The colour setters redraw,
 * and one Path and one Paint are reused for every wave of every frame.
 */
package com.evrirel.questionbank.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two overlapping waves along the bottom of a header, shaded from the start to the close colour.
 */
public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int startColor = Color.rgb(255, 120, 100);
    private int closeColor = Color.rgb(255, 170, 120);

    public MultiWaveHeader(Context context) {
        super(context);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public void setCloseColor(int closeColor) {
        this.closeColor = closeColor;
        invalidate();
    }

    public int getStartColor() {
        return startColor;
    }

    public int getCloseColor() {
        return closeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0, so this skips a zero-width gradient and the division by w
        // in drawWave.
        if (w == 0 || h == 0) {
            return;
        }
        // The gradient is built again on each frame because it spans the current width.
        paint.setShader(new LinearGradient(0, 0, w, 0, startColor, closeColor, Shader.TileMode.CLAMP));
        // Alpha is applied on top of the shader's colours: 120 of 255 for the back wave, then full
        // for the front one.
        paint.setAlpha(120);
        // The back wave's amplitude is 12% of the height: with h 200 that is 24 px.
        drawWave(canvas, w, h, h * 0.12f, 0);
        paint.setAlpha(255);
        drawWave(canvas, w, h, h * 0.08f, (float) Math.PI / 2);
    }

    private void drawWave(Canvas canvas, int w, int h, float amplitude, float phase) {
        path.reset();
        // The wave's centre line is at 70% of the height. With h 200 it is 140, so the back wave
        // runs between 116 and 164.
        float base = h * 0.7f;
        path.moveTo(0, h);
        // Samples every 4 px. When w is not a multiple of 4 the last sample falls short (w 102
        // stops at 100), and the lineTo to (w, h) covers the rest.
        for (int x = 0; x <= w; x += 4) {
            // x/w runs from 0 to 1 across the view, so each wave is exactly one full period wide.
            path.lineTo(x, (float) (base + amplitude * Math.sin(2 * Math.PI * x / w + phase)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
