/*
 * Feeds a ListView with one row per ProjectBean. Each row shows the subject name, a status label
 * and a status image, and their look depends on whether the item is completed and how it is
 * checked. getView inflates item_cert_layout only when no recycled row is given, and keeps its
 * three views in a SectionHolder stored as the row's tag. Every view is restyled on each call. The
 * list is held by reference, so after changing it the caller has to call notifyDataSetChanged for
 * the ListView to redraw.
 */
package cn.com.brivonia.gonglushigong.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;

import java.util.List;

public class CeriListAdapter extends BaseAdapter {

    private Context context;
    private List<ProjectBean> list;

    public CeriListAdapter(Context context, List<ProjectBean> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder = null;
        // A recycled row is reused when one is given. Otherwise the layout is inflated with
        // attachToRoot false so the ListView attaches it itself, and the holder is stored in the
        // tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cert_layout, parent, false);
            sectionHolder = new SectionHolder(convertView);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }
        ProjectBean bean = list.get(position);
        sectionHolder.tv_subject_name.setText(bean.getSubject_name());
        // Both conditions must hold for the completed style. Progress 100 with isPass 0, or isPass
        // 1 with progress 99, both fall to the 未合格 style. Each branch sets the label, both text
        // colours and the image, so a recycled row never keeps styling from an earlier item.
        if (bean.getFinish_progress() >= 100 && bean.getIsPass() > 0) {
            sectionHolder.tv_comment_status.setText("已完成");
            sectionHolder.tv_comment_status.setTextColor(context.getResources().getColor(R.color.black2));
            sectionHolder.tv_subject_name.setTextColor(context.getResources().getColor(R.color.black2));
            // Among completed items, checkStatus 1 selects the item_checked image, and any other
            // value shows item_can_checked.
            if (bean.getCheckStatus() == 1) {
                sectionHolder.iv_checked_status.setBackgroundResource(R.drawable.item_checked);

            } else {
                sectionHolder.iv_checked_status.setBackgroundResource(R.drawable.item_can_checked);
            }
        } else {
            sectionHolder.iv_checked_status.setBackgroundResource(R.drawable.item_cant_checked);
            sectionHolder.tv_comment_status.setText("未合格");
            sectionHolder.tv_comment_status.setTextColor(context.getResources().getColor(R.color.item_case_child_title));
            sectionHolder.tv_subject_name.setTextColor(context.getResources().getColor(R.color.item_case_child_title));
        }


        return convertView;
    }


    /**
     * Holds the row's child views, looked up once per inflated row and reached again through the
     * view tag.
     */
    class SectionHolder {
        private TextView tv_subject_name;
        private TextView tv_comment_status;
        private ImageView iv_checked_status;

        public SectionHolder(View view) {
            tv_subject_name = (TextView) view.findViewById(R.id.tv_subject_name);
            tv_comment_status = (TextView) view.findViewById(R.id.tv_comment_status);
            iv_checked_status = (ImageView) view.findViewById(R.id.iv_checked_status);
        }
    }
}
