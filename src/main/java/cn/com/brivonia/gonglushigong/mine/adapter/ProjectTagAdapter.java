/*
 * Shows ProjectBean subjects as a RecyclerView list of names, colours the one whose subject_id
 * equals checkId and hides the divider under the last row. Taps on each holder's
 * layout_less_select view reach the OnRecycleViewItemCLickListener with the adapter position. The
 * caller can then move the highlight with changeChickId, which stores the new id and redraws every
 * row.
 */
package cn.com.brivonia.gonglushigong.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.view.OnRecycleViewItemCLickListener;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;

import java.util.List;

public class ProjectTagAdapter extends RecyclerView.Adapter<ProjectTagAdapter.MyHolder> {

    private Context context;
    private List<ProjectBean> list;
    /**
     * Handed to each holder when it is created, so it must be set before the list first builds
     * holders; holders made earlier keep the listener they were given.
     */
    private OnRecycleViewItemCLickListener lickListener;
    private int checkId;

    public ProjectTagAdapter(Context context, List<ProjectBean> list,int checkId) {
        this.context = context;
        this.list = list;
        this.checkId=checkId;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_project, parent, false), lickListener);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Both colours are set explicitly so a recycled holder never keeps the highlight of its
        // previous row.
        if(list.get(position).getSubject_id()==checkId){
            holder.tv_less_1.setTextColor(context.getResources().getColor(R.color.exam_blue));
        }else{
            holder.tv_less_1.setTextColor(context.getResources().getColor(R.color.black2));
        }
        holder.tv_less_1.setText(list.get(position).getSubject_name());
        // Only the final row hides its divider; the else branch restores it on holders recycled
        // from that last position.
        if(position==list.size()-1){
            holder.last_line.setVisibility(View.GONE);
        }else{
            holder.last_line.setVisibility(View.VISIBLE);
        }
    }
    public void setOnItemClickListener(OnRecycleViewItemCLickListener lickListener) {
        this.lickListener=lickListener;
    }
    public void changeChickId(int checkId) {
        this.checkId=checkId;
        // A full refresh, because the old and the new highlighted rows can be anywhere in the
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_less_1;
        public LinearLayout layout_less_select;
        public View last_line;
        private OnRecycleViewItemCLickListener listener;

        public MyHolder(View view, OnRecycleViewItemCLickListener listener) {
            super(view);
            this.listener = listener;
            tv_less_1 = (TextView) view.findViewById(R.id.tv_less_1);
            layout_less_select = (LinearLayout) view.findViewById(R.id.layout_less_select);
            last_line = (View) view.findViewById(R.id.last_line);
            layout_less_select.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reports the position at click time, which can differ from the position at bind
                // time if items have moved since.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
