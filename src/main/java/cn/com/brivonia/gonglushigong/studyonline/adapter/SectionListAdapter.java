/*
 * Lists video sections by course name. When viewType is 1, each row also shows a bottom area with
 * a percentage and a progress bar; any other viewType hides that area. A finished video shows 100%
 * and a full bar. An unfinished video derives its percentage from its point and duration.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoModel;

import java.util.ArrayList;

public class SectionListAdapter extends BaseAdapter {
    private ArrayList<VideoModel> list;
    private Context context;
    /**
     * Fixed at construction: 1 shows the progress area for every row, and any other value hides it
     * for every row.
     */
    private int viewType;

    public SectionListAdapter(Context context, ArrayList<VideoModel> list,int viewType) {
        this.context = context;
        this.list = list;
        this.viewType = viewType;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        SectionHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_course_child, viewGroup, false);
            holder = new SectionHolder(view);
            view.setTag(holder);
        } else {
            holder = (SectionHolder) view.getTag();
        }

        VideoModel model = list.get(position);
        if (viewType == 1) {
            holder.ll_btoom_view.setVisibility(View.VISIBLE);
            if (model.getIs_finish() == 1) {
                holder.tv_vd_pro.setText("100%");
                // Max 1 with progress 1 fills the bar completely without computing a percentage.
                holder.pg_vd_pro.setMax(1);
                holder.pg_vd_pro.setProgress(1);
            } else {
                int point = model.getPoint();
                // This is an integer percentage of point over duration: point 90 of duration 120
                // gives 75. It is capped at 100 when point runs past duration; no duration gives 0.
                int pro = model.getDuration() == 0 ? 0 : point * 100 / model.getDuration();
                if (pro>100){
                    pro = 100;
                }
                holder.tv_vd_pro.setText(pro + "%");
                // The maximum is set back to 100 on every unfinished row, because a recycled view
                // may still have max 1 from a finished row. Without this reset, 75 would show as a
                // full bar.
                holder.pg_vd_pro.setMax(100);
                holder.pg_vd_pro.setProgress(pro);
            }
        } else {
            // GONE also frees the area's space, so rows without progress collapse to the name
            // alone.
            holder.ll_btoom_view.setVisibility(View.GONE);
        }
        holder.tv_vd_name.setText(model.getCourse_name());

        return view;
    }

    class SectionHolder {
        private TextView tv_vd_name;
        private TextView tv_vd_pro;
        private ProgressBar pg_vd_pro;
        private LinearLayout ll_btoom_view;

        public SectionHolder(View view) {
            tv_vd_name = (TextView) view.findViewById(R.id.tv_child_title);
            tv_vd_pro = (TextView) view.findViewById(R.id.text_progress_num);
            pg_vd_pro = (ProgressBar) view.findViewById(R.id.watch_progress);
            ll_btoom_view = (LinearLayout) view.findViewById(R.id.ll_btoom_view);
        }
    }

}
