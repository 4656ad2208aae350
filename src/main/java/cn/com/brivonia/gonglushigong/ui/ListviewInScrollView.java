/*
 * Makes a ListView report the full height of all its rows, so an enclosing ScrollView scrolls it
 * as one block.
 */
package cn.com.brivonia.gonglushigong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a ScrollView: it measures all its rows, so the ScrollView scrolls it.
 */
public class ListviewInScrollView extends ListView {

    public ListviewInScrollView(Context context) {
        super(context);
    }

    public ListviewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListviewInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the ListView measure every row and report their sum.
        // The shift by 2 keeps the size out of the two top bits, where a MeasureSpec stores its
        // mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
