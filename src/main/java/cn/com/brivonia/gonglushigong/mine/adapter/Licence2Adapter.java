/*
 * Shows licence names as a single-choice list in the same way as Licence1Adapter, but its data can
 * be swapped through changeList. setCheckItem stores the chosen licence id and redraws. While
 * checkId is 0, getView adopts the first licence's id, so the first row is highlighted. changeList
 * keeps the current checkId, so after a swap the highlight stays on a licence with that id, and no
 * row is highlighted if the new list has no such id.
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
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.List;

public class Licence2Adapter extends BaseAdapter {
    private Context contexts;
    private List<LicenceBean> licenceBeans;
    private int checkId;

    public Licence2Adapter(Context contexts, List<LicenceBean> licenceBeans) {
        this.contexts = contexts;
        this.licenceBeans = licenceBeans;
        // Logs the whole list through its toString when the adapter is built. A null list
        // therefore throws here rather than at the first draw.
        LogUtil.log("---------->" + licenceBeans.toString());
    }

    /**
     * Replaces the list by reference and redraws. checkId is not reset, so also call
     * setCheckItem(0) to fall back to the new first licence.
     */
    public void changeList(List<LicenceBean> licenceBeans) {
        this.licenceBeans = licenceBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return licenceBeans.size();
    }

    /**
     * Stores the chosen licence id and redraws every row. The value 0 means no choice.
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
        // With no choice made yet, the first licence's id becomes the selection and is kept for
        // later redraws and rows.
        if (checkId == 0) {
            if (licenceBeans.size() > 0) {

                checkId = licenceBeans.get(0).getLicence_id();
            }
        }
        // Each branch sets both the colour and the background, so a recycled row drops an earlier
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
