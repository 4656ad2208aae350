package cn.com.brivonia.gonglushigong.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a list row: it measures all its cells, so the row shows the whole grid.
 */
public class GridViewInList extends GridView {

    public GridViewInList(Context context) {
        super(context);
    }

    public GridViewInList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
