package cn.com.brivonia.gonglushigong.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirel.questionbank.view.GridViewForScrollView;

/**
 * A GridView inside a list row: the question bank's full-height grid, so every child shows.
 */
public class GridViewInList extends GridViewForScrollView {

    public GridViewInList(Context context) {
        super(context);
    }

    public GridViewInList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
