/*
 * Draws its image only inside the largest circle centred in the view.
 */
package cn.com.brivonia.gonglushigong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (avatars).
 */
public class CircleImage extends ImageView {

    private final Path clip = new Path();

    public CircleImage(Context context) {
        super(context);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is rebuilt at each draw because the view's size can change. Without reset, a
        // second circle would be added to the path.
        clip.reset();
        // The radius comes from the shorter side. For example, a 200x100 view is clipped to a
        // circle of radius 50 centred at (100, 50).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Clipping before super.onDraw limits the image drawing itself to the circle.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
