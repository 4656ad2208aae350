// Stand-in for demo.view.PopMenu (CC video SDK demo): a drop-down list of text items in a PopupWindow,
// the checked item highlighted; a tap reports the item's position and closes the menu.
package demo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopMenu {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final PopupWindow popup;
    private final LinearLayout list;
    private int checkedPosition;
    private OnItemClickListener listener;

    /** background: drawable resource of the menu's frame; checkedPosition: the item shown as chosen. */
    public PopMenu(Context context, int background, int checkedPosition) {
        this.context = context;
        this.checkedPosition = checkedPosition;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(background);
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
    }

    public void addItems(String[] items) {
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        for (String item : items) {
            final int position = list.getChildCount();
            TextView text = new TextView(context);
            text.setText(item);
            text.setGravity(Gravity.CENTER);
            text.setPadding(pad * 2, pad, pad * 2, pad);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedPosition = position;
                    mark();
                    popup.dismiss();
                    if (listener != null) listener.onItemClick(position);
                }
            });
            list.addView(text);
        }
        mark();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showAsDropDown(View anchor) {
        popup.showAsDropDown(anchor);
    }

    private void mark() {
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(i == checkedPosition ? Color.rgb(0xff, 0x98, 0x00) : Color.WHITE);
        }
    }
}
