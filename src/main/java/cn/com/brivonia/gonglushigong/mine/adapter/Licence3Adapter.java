/*
 * Shows plain licence title strings as a single-choice list and highlights the row whose text
 * equals licenceTitle. setCheckItem selects by title. changeList swaps the list and moves the
 * selection to its first title. While no selection is set, getView falls back to the first title.
 * Rows reuse a Holder kept in the view tag.
 */
package cn.com.brivonia.gonglushigong.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;

import java.util.List;

public class Licence3Adapter extends BaseAdapter {
    private Context contexts;
    private List<String> licenceTitles;
    /**
     * Selected title, matched with equals against each row's text, so every row with the same
     * title is highlighted together.
     */
    private String licenceTitle;


    public Licence3Adapter(Context contexts, List<String> licenceTitles) {
        this.contexts = contexts;
        this.licenceTitles = licenceTitles;
        // toString is called on the list, so a null list throws here.
        LogUtil.log("-------------->" + licenceTitles.toString());
    }

    @Override
    public int getCount() {
        return licenceTitles.size();
    }

    public void setCheckItem(String licenceTitle) {
        this.licenceTitle = licenceTitle;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-empty list, because the selection is reset to its first entry and get(0) throws
     * IndexOutOfBoundsException on an empty list.
     */
    public void changeList(List<String> licenceTitles) {
        this.licenceTitles = licenceTitles;
        this.licenceTitle = licenceTitles.get(0);
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        return licenceTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(contexts).inflate(R.layout.item_licence_title, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String title = licenceTitles.get(position);
        holder.text.setText(title);
        // Fallback while nothing is selected. With titles A and B, licenceTitle becomes A and
        // keeps that value after this call.
        if (MyTextUtils.isEmpty(licenceTitle)){
            licenceTitle=licenceTitles.get(0);
        }
        // Both branches set the text colour and the background, so a recycled row loses any stale
        // highlight.
        if (licenceTitle.equals(title)) {
            holder.text.setTextColor(contexts.getResources().getColor(R.color.exam_blue));
            holder.layout_item_back.setBackgroundResource(R.color.black_gray);
        } else {
            holder.text.setTextColor(contexts.getResources().getColor(R.color.text_color_login_edit));
            holder.layout_item_back.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    class Holder {
        private TextView text;
        private RelativeLayout layout_item_back;

        public Holder(View view) {
            text = (TextView) view.findViewById(R.id.text_item_licence);
            layout_item_back = view.findViewById(R.id.layout_item_back);
        }
    }
}
