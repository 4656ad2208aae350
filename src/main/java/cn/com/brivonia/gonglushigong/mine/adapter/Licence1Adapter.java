/*
 * Shows licence names as a single-choice list and highlights the row whose licence id equals
 * checkId. The caller selects a row through setCheckItem, which stores the id and redraws all
 * rows. Until then checkId stays 0, and the first getView call adopts the first licence's id, so
 * the first entry starts highlighted. Rows reuse a Holder kept in the view tag.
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
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;

import java.util.List;

public class Licence1Adapter extends BaseAdapter {
    private Context contexts;
    private List<LicenceBean> licenceBeans;
    /**
     * Licence id of the highlighted row. The value 0 means no choice has been made yet, and it is
     * replaced by the first licence's id while drawing.
     */
    private int checkId;

    public Licence1Adapter(Context contexts, List<LicenceBean> licenceBeans) {
        this.contexts = contexts;
        this.licenceBeans = licenceBeans;
    }

    @Override
    public int getCount() {
        return licenceBeans.size();
    }

    /**
     * Passing 0 clears the choice, so the next redraw highlights the first licence again.
     */
    public void setCheckItem(int checkId) {
        this.checkId = checkId;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return licenceBeans.get(position);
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
        LicenceBean licenceBean = licenceBeans.get(position);
        holder.text.setText(licenceBean.getLicence_name());
        // Lazy default. With licences whose ids are 7 and 9 and no earlier choice, checkId becomes
        // 7 here and stays 7 for later rows and redraws.
        if (checkId == 0) {
            if (licenceBeans.size() > 0) {

                checkId = licenceBeans.get(0).getLicence_id();
            }
        }
        // Both branches set the text colour and the background, so a recycled row loses any stale
        // highlight.
        if (checkId == licenceBean.getLicence_id()) {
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
