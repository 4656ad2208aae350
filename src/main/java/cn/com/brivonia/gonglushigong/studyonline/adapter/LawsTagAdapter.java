/*
 * Shows a row of category tabs taken from CategoryModel titles. The tab whose position equals
 * checkId gets white text on the checked background, and every other tab gets dark text on the
 * plain background. A click on a tab's text reaches the listener with the adapter position. The
 * selection then moves through changeChickId, which rebinds every item.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.view.OnRecycleViewItemCLickListener;
import cn.com.brivonia.gonglushigong.studyonline.bean.CategoryModel;

import java.util.List;

public class LawsTagAdapter extends RecyclerView.Adapter<LawsTagAdapter.MyHolder> {
    private Context context;
    private List<CategoryModel> list;
    private OnRecycleViewItemCLickListener itemClickListener;
    /**
     * This is a list position, not a category id: 0 marks the first tab as checked.
     */
    private int checkId;

    public LawsTagAdapter(Context context, List<CategoryModel> list, int checkId) {
        this.context = context;
        this.list = list;
        this.checkId = checkId;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is handed to each holder when the holder is created, so
        // setOnItemClickListener must run before the list builds its holders. Holders made earlier
        // keep a null listener and ignore clicks.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_laws_tab, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        CategoryModel model = list.get(position);
        // Both branches set both text color and background, so a recycled holder never keeps the
        // checked look of the tab it showed before.
        if (position == checkId) {
            holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_child_title.setBackgroundResource(R.drawable.laws_tab_year_checked);
        } else {
            holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.black2));
            holder.tv_child_title.setBackgroundResource(R.drawable.laws_tab_year);
        }
        holder.tv_child_title.setText(model.getTitle());

    }

    public void setOnItemClickListener(OnRecycleViewItemCLickListener listener) {
        this.itemClickListener = listener;
    }

    public void changeChickId(int checkId) {
        this.checkId = checkId;
        // Rebinding the whole set redraws both the previously checked tab and the newly checked
        // one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnRecycleViewItemCLickListener listener;
        public TextView tv_child_title;


        public MyHolder(@NonNull View itemView, OnRecycleViewItemCLickListener listener) {
            super(itemView);
            this.listener = listener;
            tv_child_title = itemView.findViewById(R.id.tv_child_title);
            tv_child_title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is
                // pending, and that value is passed through unchanged.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
