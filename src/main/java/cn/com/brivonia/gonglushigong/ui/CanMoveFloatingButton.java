/*
 * Turns one touch gesture into either a drag or a click. Down records the start point. A move of
 * more than 10 pixels on either axis starts a drag that moves the view inside its parent. Up fires
 * a click only when no drag happened.
 */
package cn.com.brivonia.gonglushigong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A floating button the finger can drag around its parent; a tap without a drag is a click.
 */
public class CanMoveFloatingButton extends TextView {

    /**
     * Raw screen coordinates of the last handled point. They are reset after each drag step, so
     * each move adds only its own delta.
     */
    private float downX, downY;
    private boolean dragged;

    public CanMoveFloatingButton(Context context) {
        super(context);
    }

    public CanMoveFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanMoveFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Once dragged is set, even tiny moves follow the finger. Before that, jitter of
                // up to 10 pixels on each axis still counts as a tap.
                if (dragged || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    dragged = true;
                    View parent = (View) getParent();
                    // Clamps x to the range from 0 to the parent width minus the button width. For
                    // example, with a parent 1080 wide and a button 120 wide, x 1000 plus dx 50
                    // gives min(960, 1050) = 960.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + dy)));
                    // Moving the start point up makes the next dx the step since the previous
                    // event, not since ACTION_DOWN. Without this the view would run ahead of the
                    // finger.
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                break;
        }
        // Consumes every event, so the view keeps getting the moves and the up of the same
        // gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
