/*
 * Lists study-log records, one row each, showing start time, duration in whole minutes and a
 * sync-status label. Rows reuse recycled views through a holder kept in the view's tag. updateList
 * swaps in a new list and redraws.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyLogModel;

import java.util.List;

public class LogList2Adapter extends BaseAdapter {
    private Context context;
    private List<StudyLogModel> list;

    public LogList2Adapter(Context context, List<StudyLogModel> list) {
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
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        Holder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_log_list, viewGroup, false);
            holder = new Holder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }

        StudyLogModel model = list.get(position);
        holder.log_time.setText(model.getStarttime());
        // Integer division by 60 drops the remainder: a duration of 150 shows as "2分钟", and 59
        // shows as "0分钟".
        holder.log_duration.setText(model.getDuration() / 60 + "分钟");

        // Only statuses -1, 0 and 1 set a label. Any other value leaves the label the recycled row
        // last displayed.
        switch (model.getStatus()) {
            case -1:
                holder.log_status.setText("无效");
                break;
            case 0:
                holder.log_status.setText("未同步");
                break;
            case 1:
                holder.log_status.setText("已同步");
                break;
        }


        return itemView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        private TextView log_time, log_duration, log_status;

        public Holder(View view) {
            log_time = view.findViewById(R.id.log_time);
            log_duration = view.findViewById(R.id.log_duration);
            log_status = view.findViewById(R.id.log_status);
        }
    }

    public void updateList(List<StudyLogModel> list) {
        // The given list replaces the old one by reference, so later edits the caller makes to it
        // appear on the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }
}
