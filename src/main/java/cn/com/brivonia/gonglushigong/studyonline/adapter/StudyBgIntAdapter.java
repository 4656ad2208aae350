/*
 * Shows each string of a fixed array as one text row, reusing recycled views through a holder kept
 * in the view's tag.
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

public class StudyBgIntAdapter extends BaseAdapter {
    private Context context;
    private String[] strings;
    private int province;

    public StudyBgIntAdapter(Context context, String[] strings) {
        this.context = context;
        this.strings = strings;
        this.province = UserModel.getUserModel(context).getProvince_id();
    }

    @Override
    public int getCount() {
        // No method swaps the array, so the row count stays at the array's length for the
        // adapter's life.
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout
            // parameters while leaving the list to attach the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_bg, viewGroup, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The position indexes the array directly, matching getCount, so every bound position is
        // in range.
        holder.tv_item_int.setText(strings[position]);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        private TextView tv_item_int;

        public Holder(View view) {
            tv_item_int = view.findViewById(R.id.tv_item_int);

        }
    }


}
