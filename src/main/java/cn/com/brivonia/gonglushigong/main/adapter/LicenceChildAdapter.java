/*
 * Shows a list of LicenceBean items as grid cells, each with the name split over two text views,
 * an icon loaded by Glide, and a highlighted style when the item's id equals the id given at
 * construction. The constructor casts the Context to LicenceCheckInterface, and getView reports
 * the matching item to it through checkLicenceId. getView reuses cells through a ViewHolder kept
 * in each view's tag, so findViewById runs only when a cell is first inflated.
 */
package cn.com.brivonia.gonglushigong.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.main.view.LicenceCheckInterface;

import com.bumptech.glide.Glide;

import java.util.List;

public class LicenceChildAdapter extends BaseAdapter {

    private Context mContext;
    private List<LicenceBean> mList;
    /**
     * Id of the item drawn as selected. It is set only in the constructor, so changing the
     * selection means building a new adapter, which LicenceListAdapter does on every bind.
     */
    private int click_id;
    private LicenceCheckInterface licenceCheckInterface;

    public LicenceChildAdapter(Context mContext, List<LicenceBean> mList, int licence_id) {
        this.mContext = mContext;
        this.mList = mList;
        this.click_id = licence_id;
        // Any Context that does not implement LicenceCheckInterface fails here with a
        // ClassCastException.
        licenceCheckInterface = (LicenceCheckInterface) mContext;

    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_licence_child, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LicenceBean bean = mList.get(position);

        // A null name throws at length() below. A name of exactly four chars stays on the first
        // line and clears the second.
        String licence_name = bean.getLicence_name();

        // Names longer than four characters are split across two lines
        if (licence_name.length() <= 4) {
            holder.tv_child.setText(licence_name);
            holder.tv_child_2.setText("");
        } else {
            // For example "ABCDEFG" gives "ABCD" on the first line and "EFG" on the second.
            // substring counts UTF-16 char units.
            String firstLine = licence_name.substring(0, 4);
            String secondLine = licence_name.substring(4);
            holder.tv_child.setText(firstLine);
            holder.tv_child_2.setText(secondLine);
        }
        // Both branches set the text colour, the corner badge and the background, because a
        // recycled cell keeps whatever the previous row left on it.
        if (bean.getLicence_id() == click_id) {
            // This runs every time the matching cell is bound, not only on a tap, so the host can
            // receive the same item repeatedly as rows are redrawn.
            licenceCheckInterface.checkLicenceId(bean);
            holder.tv_child.setTextColor(mContext.getResources().getColor(R.color.exam_blue));
            holder.tv_child_2.setTextColor(mContext.getResources().getColor(R.color.exam_blue));
            holder.iv_licence_rightTop.setVisibility(View.VISIBLE);
            holder.rl_licence_bg.setBackgroundResource(R.color.white2);
        } else {
            holder.iv_licence_rightTop.setVisibility(View.GONE);
            holder.tv_child.setTextColor(mContext.getResources().getColor(R.color.black2));
            holder.tv_child_2.setTextColor(mContext.getResources().getColor(R.color.black2));
            holder.rl_licence_bg.setBackgroundResource(R.color.white);
        }

        String mobileImgurl = bean.getMobile_imgurl();
        Glide.with(mContext).load(mobileImgurl).into(holder.image_icon);
        return convertView;
    }

    class ViewHolder {

        TextView tv_child, tv_child_2;
        ImageView image_icon;
        ImageView iv_licence_rightTop;
        RelativeLayout rl_licence_bg;

        ViewHolder(View convertView) {
            tv_child = convertView.findViewById(R.id.tv_item_child_name);
            tv_child_2 = convertView.findViewById(R.id.tv_item_child_name_2);
            image_icon = convertView.findViewById(R.id.image_car_icon);
            iv_licence_rightTop=convertView.findViewById(R.id.iv_licence_rightTop);
            rl_licence_bg=convertView.findViewById(R.id.rl_licence_bg);
        }
    }
}
