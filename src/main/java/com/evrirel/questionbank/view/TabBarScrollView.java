/*
 * Puts one row of tabs in a horizontal scroller and marks the selected tab with a drawable at the
 * bottom edge. setTabBoxView supplies the row and must come before selection can scroll or draw
 * anything. select stores the index and scrolls the tab to the centre. dispatchDraw paints the
 * indicator over the children, under the current tab, only when containArrow is on and an arrow is
 * set.
 */
package com.evrirel.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal bar of tabs with an indicator (the arrow drawable) under the selected tab, which
 * scrolls into view when selected.
 */
public class TabBarScrollView extends HorizontalScrollView {
    private LinearLayout tabBox;
    private Drawable arrow;
    private int arrowHeight;
    private int arrowWidth;
    private boolean containArrow;
    private int current;

    public TabBarScrollView(Context context) {
        super(context);
    }

    public TabBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses tabBox as the row of tabs, or an empty row when it is null, heightPx high and at least
     * widthPx wide.
     */
    public void setTabBoxView(LinearLayout tabBox, int heightPx, int widthPx) {
        // HorizontalScrollView takes a single direct child, so any earlier row is removed before
        // the new one is added.
        removeAllViews();
        this.tabBox = tabBox != null ? tabBox : new LinearLayout(getContext());
        this.tabBox.setMinimumWidth(widthPx);
        addView(this.tabBox, new LayoutParams(LayoutParams.WRAP_CONTENT, heightPx));
    }

    public void setArrowView(Drawable arrow, int heightPx, int widthPx) {
        this.arrow = arrow;
        this.arrowHeight = heightPx;
        this.arrowWidth = widthPx;
        invalidate();
    }

    public void setContainArrow(boolean containArrow) {
        this.containArrow = containArrow;
        invalidate();
    }

    public void selectCurrentTab(int position) {
        select(position, true);
    }

    public void selectCurrentTabNoAnimation(int position) {
        select(position, false);
    }

    public int getCurrentTab() {
        return current;
    }

    private void select(int position, boolean animate) {
        // The index is kept even when the row has no child there; getChildAt then returns null and
        // the indicator is simply not drawn.
        current = position;
        View tab = tabBox == null ? null : tabBox.getChildAt(position);
        if (tab != null) {
            // This scroll offset puts the tab's centre at the view's centre. For example, tab left
            // 400, tab width 100 and view width 300 give 400 - 100 = 300. HorizontalScrollView
            // clamps offsets that fall outside the content.
            int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            if (animate) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the indicator lies on top of them.
        super.dispatchDraw(canvas);
        View tab = tabBox == null ? null : tabBox.getChildAt(current);
        if (containArrow && arrow != null && tab != null) {
            // tab.getLeft() is measured in the row, and the canvas here is in scrolled content
            // coordinates, so the indicator moves with the tabs.
            int center = tab.getLeft() + tab.getWidth() / 2;
            // The indicator is never wider than the tab. Halving an odd width drops a pixel: 25
            // gives bounds from center-12 to center+12.
            int width = Math.min(arrowWidth, tab.getWidth());
            arrow.setBounds(center - width / 2, getHeight() - arrowHeight, center + width / 2, getHeight());
            arrow.draw(canvas);
        }
    }
}
