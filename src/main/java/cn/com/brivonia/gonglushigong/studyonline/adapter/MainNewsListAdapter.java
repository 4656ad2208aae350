/*
 * Backs a list view with MainNewsModel items and reuses row views through a holder kept in each
 * view's tag. getView inflates item_main_news only when no recycled view comes in, then fills the
 * title, create time and thumbnail from the item at that position. getCount reads the list's size
 * on each call, so the list passed in sets the row count.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.MainNewsModel;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Home-tab news rows: thumbnail, title and publish time. getItem returns the MainNewsModel.
 */
public class MainNewsListAdapter extends BaseAdapter {
    private List<MainNewsModel> list;
    private Context context;

    /**
     * A null list makes getCount throw; an empty one shows no rows.
     */
    public MainNewsListAdapter(List<MainNewsModel> list, Context context) {
        this.list = list;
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
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false, so the list view, not the inflater, adds the row;
            // the holder goes into the tag so a recycled view skips the three lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_news, parent, false);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        MainNewsModel model = list.get(position);
        holder.news_title.setText(model.getTitle());
        holder.news_time.setText(model.getCreate_time());
        // Glide's into replaces any load an earlier row started on this recycled ImageView, so an
        // old thumbnail cannot land on the new row.
        Glide.with(context).load(model.getThumb()).into(holder.news_thumb);
        return convertView;
    }

    /**
     * Caches the three views of one row, found once when the row is inflated.
     */
    class MyHolder {
        private TextView news_title;
        private TextView news_time;
        private ImageView news_thumb;

        public MyHolder(View convertView) {
            news_title = convertView.findViewById(R.id.tv_news_title);
            news_time = convertView.findViewById(R.id.tv_news_time);
            news_thumb = convertView.findViewById(R.id.iv_news_img);
        }
    }
}
