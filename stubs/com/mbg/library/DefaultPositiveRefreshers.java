// Stand-in for com.mbg.library.DefaultPositiveRefreshers (RefreshLayout library): the header shown while
// pulling down a RefreshRelativeLayout.
package com.mbg.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultPositiveRefreshers {

    /** A text header: "下拉刷新", then "释放刷新" past the threshold, then "正在刷新". */
    public static class PositiveRefresherWithText {
        private final boolean showProgress;
        private TextView text;
        private ProgressBar progress;

        /** showProgress: a spinner beside the text while refreshing. */
        public PositiveRefresherWithText(boolean showProgress) {
            this.showProgress = showProgress;
        }

        View createView(Context context) {
            LinearLayout box = new LinearLayout(context);
            box.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context);
            progress.setVisibility(View.GONE);
            int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
            box.addView(progress, new LinearLayout.LayoutParams(size, size));
            text = new TextView(context);
            text.setTextColor(Color.DKGRAY);
            text.setPadding(size / 2, size / 2, size / 2, size / 2);
            box.addView(text);
            return box;
        }

        void onPull(boolean pastThreshold) {
            text.setText(pastThreshold ? "释放刷新" : "下拉刷新");
            progress.setVisibility(View.GONE);
        }

        void onRefreshing() {
            text.setText("正在刷新");
            progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }
}
