// Stand-in for com.mbg.library.RefreshRelativeLayout (RefreshLayout library): a RelativeLayout that is
// pulled down at the top to refresh. A header (the positive refresher) follows the finger; released past its
// height it stays and the listeners get onPositiveRefresh until positiveRefreshComplete. Pull-up (negative)
// refresh is not offered: the app keeps it disabled.
package com.mbg.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class RefreshRelativeLayout extends RelativeLayout {

    private final List<IRefreshListener> listeners = new ArrayList<>();
    private DefaultPositiveRefreshers.PositiveRefresherWithText refresher;
    private View header;
    private boolean positiveEnable = true;
    private boolean positiveOverlayUsed;
    private boolean positiveDragEnable = true;
    private boolean negativeEnable;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private final int touchSlop;

    public RefreshRelativeLayout(Context context) {
        this(context, null);
    }

    public RefreshRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPositiveRefresher(DefaultPositiveRefreshers.PositiveRefresherWithText refresher) {
        if (header != null) removeView(header);
        this.refresher = refresher;
        header = refresher.createView(getContext());
        header.setVisibility(GONE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPositiveEnable(boolean enable) {
        positiveEnable = enable;
    }

    /** true: the header covers the content; false: the content moves down with it. */
    public void setPositiveOverlayUsed(boolean used) {
        positiveOverlayUsed = used;
    }

    public void setPositiveDragEnable(boolean enable) {
        positiveDragEnable = enable;
    }

    /**
     * Only stored: this stub never starts a pull-up or calls onNegativeRefresh, whereas the
     * library offers negative refresh at the bottom.
     */
    public void setNegativeEnable(boolean enable) {
        negativeEnable = enable;
    }

    public void addRefreshListener(IRefreshListener listener) {
        listeners.add(listener);
    }

    /** Shows the refreshing header and tells the listeners, unless a refresh is already running. */
    public void startPositiveRefresh() {
        if (refreshing || !positiveEnable || header == null) return;
        refreshing = true;
        refresher.onRefreshing();
        moveTo(headerHeight());
        for (IRefreshListener l : new ArrayList<>(listeners)) l.onPositiveRefresh();
    }

    public void positiveRefreshComplete() {
        refreshing = false;
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!positiveEnable || !positiveDragEnable || header == null || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !scrollsUp(this)) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!positiveEnable || !positiveDragEnable || header == null || refreshing) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: the pull may start on this layout itself.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    downY = ev.getY();
                }
                if (dragging) {
                    // Half the finger's travel, for a little resistance.
                    moveTo(Math.max(0, (ev.getY() - downY) / 2));
                    refresher.onPull(offset >= headerHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = dragging && offset >= headerHeight();
                dragging = false;
                if (pulled) {
                    startPositiveRefresh();
                } else {
                    moveTo(0);
                }
                break;
        }
        return true;
    }

    private int headerHeight() {
        if (header.getMeasuredHeight() == 0) {
            header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return header.getMeasuredHeight();
    }

    private void moveTo(float y) {
        offset = y;
        header.setVisibility(y > 0 ? VISIBLE : GONE);
        header.setTranslationY(y - headerHeight());
        header.bringToFront();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) child.setTranslationY(positiveOverlayUsed ? 0 : y);
        }
    }

    /** Whether some view under this one could still scroll up, so a pull belongs to it. */
    private boolean scrollsUp(View view) {
        if (view != this && view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != header && child.getVisibility() == VISIBLE && scrollsUp(child)) return true;
            }
        }
        return false;
    }
}
