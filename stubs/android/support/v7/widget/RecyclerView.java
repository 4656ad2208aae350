// Stand-in for android.support.v7.widget.RecyclerView (old support library), named by the real
// slidinguppanel 3.4.0 jar only in an instanceof test (ScrollableViewHelper). The app's lists are androidx
// RecyclerViews, never this class, so the test is false and the helper goes on to its other cases.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {

    private RecyclerView(Context context) {
        super(context);
    }
}
