/*
 * Shows books as a flat list with title and a thumbnail loaded through Glide, and draws a section
 * header above a row when the book_type changes. Header visibility depends only on the previous
 * row's book_type, so books of one type must be adjacent in the list for each type to get a single
 * header.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;

import com.bumptech.glide.Glide;

import java.util.List;

public class BookListAdapter extends BaseAdapter {

    private List<AccCaseModel.ListDTO> result;
    private Context context;

    public BookListAdapter(List<AccCaseModel.ListDTO> result, Context context) {
        this.context = context;
        this.result = result;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_book, parent, false);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        AccCaseModel.ListDTO dto = result.get(position);
        holder.news_title.setText(dto.getTitle());
        // Glide is started on every bind. Calling into on a recycled ImageView replaces that
        // view's earlier request, so a late image from an old row does not land on the new one.
        Glide.with(context).load(dto.getThumb()).into(holder.item_image_thumb);

        // Every branch sets visibility because rows are recycled. Example: types [A, A, B] give
        // headers on rows 0 and 2, and row 1 hides its header.
        if (position == 0) {
            holder.ll_list_header.setVisibility(View.VISIBLE);
            holder.header_title.setText(dto.getBook_type());
        } else {
            // This calls equals on the previous row's book_type, so every entry before the last
            // needs a non-null book_type.
            if (result.get(position - 1).getBook_type().equals(dto.getBook_type())) {
                holder.ll_list_header.setVisibility(View.GONE);
            } else {
                holder.ll_list_header.setVisibility(View.VISIBLE);
                holder.header_title.setText(dto.getBook_type());
            }
        }

        return convertView;
    }

    class MyHolder {
        private TextView news_title;
        private TextView header_title;
        private ImageView item_image_thumb;
        private LinearLayout ll_list_header;

        public MyHolder(View convertView) {
            news_title = convertView.findViewById(R.id.tv_book_name);
            header_title = convertView.findViewById(R.id.header_title);
            item_image_thumb = convertView.findViewById(R.id.item_image_thumb);
            ll_list_header = convertView.findViewById(R.id.ll_list_header);
        }
    }

}
