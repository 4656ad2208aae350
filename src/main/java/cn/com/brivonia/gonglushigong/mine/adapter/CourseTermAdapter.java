/*
 * Lists course terms as numbered tiles and highlights the term whose value equals the one passed
 * to the constructor. Rows are inflated from item_course_term and reused through a Holder stored
 * in the view tag. Nothing here changes currenterm after construction, so the highlighted term is
 * fixed for the adapter's life.
 */
package cn.com.brivonia.gonglushigong.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseTerm;

import java.util.List;

public class CourseTermAdapter extends BaseAdapter {
    private Context context;
    private List<MyCourseTerm> courseTerms;
    /**
     * Term value to highlight. It is compared with MyCourseTerm.getTerm(), not with the list
     * position.
     */
    private int currenterm;

    public CourseTermAdapter(Context context, List<MyCourseTerm> courseTerms, int currenterm) {
        this.context = context;
        this.courseTerms = courseTerms;
        this.currenterm = currenterm;
    }

    @Override
    public int getCount() {
        return courseTerms.size();
    }

    @Override
    public Object getItem(int position) {
        return courseTerms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_term, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MyCourseTerm term = courseTerms.get(position);
        // The label comes from the position, not from the term value. Position 0 shows 第1期 even
        // when that item's term is 3.
        holder.item_term_tv.setText("第" + (position + 1) + "期");
        // Each branch sets both the text colour and the background, so a recycled tile does not
        // keep an earlier highlight.
        if (term.getTerm() == currenterm) {
            holder.item_term_tv.setTextColor(context.getResources().getColor(R.color.white));
            holder.item_term_bg.setBackgroundResource(R.drawable.item_blue_shape);
        } else {
            holder.item_term_tv.setTextColor(context.getResources().getColor(R.color.tc_my_course_time));
            holder.item_term_bg.setBackgroundResource(R.drawable.item_wrong_shape);
        }
        return convertView;
    }

    class Holder {
        private TextView item_term_tv;
        private RelativeLayout item_term_bg;

        public Holder(View view) {
            item_term_tv = (TextView) view.findViewById(R.id.item_term_tv);
            item_term_bg = (RelativeLayout) view.findViewById(R.id.item_term_bg);
        }
    }
}
