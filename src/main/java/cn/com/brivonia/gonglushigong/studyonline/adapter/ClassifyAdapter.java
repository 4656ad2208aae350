/*
 * Lists subjects by name with an icon chosen by row position, plus study and exam buttons. Each
 * button calls the matching method of the owner's listener with the subject's id and name. setList
 * replaces the list by reference without refreshing, so the owner must call notifyDataSetChanged,
 * and taps do nothing until a listener is set.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

    private List<ProjectBean> list = new ArrayList<>();
    /**
     * Icons follow the row position, not the subject. Row 0 gets the first drawable and row 4 the
     * fifth, so reordering the list changes which subject shows which icon.
     */
    private int[] icons = {R.drawable.project_icon_one, R.drawable.project_icon_two, R.drawable.project_icon_three, R.drawable.project_icon_four, R.drawable.project_icon_five};
    private Context context;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Stored by reference; the view is not refreshed here.
     */
    public void setList(List<ProjectBean> list) {
        this.list = list;
    }

    public ClassifyAdapter(Context context) {
        this.context = context;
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
        SectionHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_classify, parent, false);
            holder = new SectionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }

        // Captured by both button listeners below, so each tap reports the subject bound most
        // recently to this row.
        ProjectBean model = list.get(position);

        holder.tv_vd_name.setText(model.getSubject_name());

        // Positions at or past icons.length get no icon rather than an index. That avoids an
        // ArrayIndexOutOfBoundsException for lists longer than five.
        if (position < icons.length) {
            holder.iconImg.setBackgroundResource(icons[position]);
        } else {
            // Setting resource 0 also clears an icon that a recycled row from the first five
            // positions may still carry.
            holder.iconImg.setBackgroundResource(0);
        }

        // 学习
        holder.studyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is dropped silently; the exam button below does
                // the same.
                if (onClickListener != null) {
                    onClickListener.study(model.getSubject_id(), model.getSubject_name());
                }
            }
        });

        // 考试
        holder.kaoshi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.exam(model.getSubject_id(), model.getSubject_name());
                }
            }
        });

        return convertView;
    }

    class SectionHolder {
        private TextView tv_vd_name;
        private TextView subText;
        private Button studyBtn, kaoshi_btn;
        private ImageView iconImg;

        public SectionHolder(View convertView) {
            tv_vd_name = convertView.findViewById(R.id.name_text);
            subText = convertView.findViewById(R.id.sub_text);
            studyBtn = convertView.findViewById(R.id.study_btn);
            kaoshi_btn = convertView.findViewById(R.id.kaoshi_btn);
            iconImg = convertView.findViewById(R.id.icon_img);
        }
    }

    /**
     * Owner callbacks for the two row buttons; both receive the tapped subject's id and name.
     */
    public interface OnClickListener {

        void study(int subject_id, String subject_name);

        void exam(int subject_id, String subject_name);
    }

}
