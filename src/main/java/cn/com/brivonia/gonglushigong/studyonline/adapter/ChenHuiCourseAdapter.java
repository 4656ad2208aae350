/*
 * Lists subjects by name, each row with a study button that passes the subject's id and name to a
 * listener supplied by the owner. The list starts empty, and setList swaps it by reference without
 * refreshing the view, so the caller has to call notifyDataSetChanged afterwards. Taps are ignored
 * while no listener is set.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

public class ChenHuiCourseAdapter extends BaseAdapter {

    private List<ProjectBean> list = new ArrayList<>();
    private Context context;
    /**
     * Optional; it is checked for null on every tap.
     */
    private ChenHuiCourseAdapter.OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(List<ProjectBean> list) {
        // The list is stored, not copied, so later changes by the caller show up at the next
        // refresh.
        this.list = list;
    }

    public ChenHuiCourseAdapter(Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ch_course_list, parent, false);
            holder = new SectionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }

        // The model is captured by the button's listener, so a tap reports the subject bound in
        // the latest bind even after the row was recycled from another position.
        ProjectBean model = list.get(position);

        holder.tv_vd_name.setText(model.getSubject_name());
        // 学习
        holder.studyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.study(model.getSubject_id(), model.getSubject_name());
                }
            }
        });
        return convertView;
    }

    class SectionHolder {
        private TextView tv_vd_name;
        private Button studyBtn;

        public SectionHolder(View convertView) {
            tv_vd_name = convertView.findViewById(R.id.name_text);
            studyBtn = convertView.findViewById(R.id.study_btn);
        }
    }

    /**
     * Implemented by the owner to start studying the tapped subject; it receives that row's
     * subject id and name.
     */
    public interface OnClickListener {
        void study(int subject_id, String subject_name);
    }

}
