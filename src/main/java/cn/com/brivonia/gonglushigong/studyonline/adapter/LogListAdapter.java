/*
 * Lists study records, showing start time, whole minutes and a status label chosen in two steps.
 * The stage decides the label first. Only at stage 3 does the record's status pick between
 * invalid, not synced and synced. Rows reuse recycled views through a holder kept in the view's
 * tag, and updateList replaces or empties the data before redrawing.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyLogModel;

import java.util.List;

public class LogListAdapter extends BaseAdapter {

    private List<StudyLogModel> list;
    private Context context;
    private int province;

    public LogListAdapter(Context context, List<StudyLogModel> list) {
        this.context = context;
        this.list = list;
        this.province = UserModel.getUserModel(context).getProvince_id();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_record, viewGroup, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StudyLogModel model = list.get(position);
        holder.time.setText(model.getStarttime());
        // Truncating division: a duration of 179 shows as "2分钟".
        holder.record.setText(model.getDuration() / 60 + "分钟");

        // Stages -1 to 2 map straight to a label whatever the status is: stage 2 always reads
        // "复审". At stage 3, status 1 reads "已同步". An unmatched stage, or stage 3 with an unmatched
        // status, keeps the recycled row's old label.
        switch (model.getStage()) {
            case -1:
                holder.status.setText("无效");
                break;
            case 0:
                holder.status.setText("未上传");
                break;
            case 1:
                holder.status.setText("初审");
                break;
            case 2:
                holder.status.setText("复审");
                break;
            case 3:
                switch (model.getStatus()) {
                    case -1:
                        holder.status.setText("无效");
                        break;
                    case 0:
                        holder.status.setText("未同步");

                        break;
                    case 1:
                        holder.status.setText("已同步");
                        break;
                }

                break;

        }

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class Holder {
        private TextView time, record, status;

        public Holder(View view) {
            time = view.findViewById(R.id.time);
            record = view.findViewById(R.id.record);
            status = view.findViewById(R.id.status);
        }
    }


    public void updateList(List<StudyLogModel> list) {
        // A null argument clears the current list in place, so the row count drops to zero instead
        // of failing. That list object is shared with whoever last passed it in, so the caller's
        // list is emptied too.
        if (list == null) {
            this.list.clear();
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }
}
