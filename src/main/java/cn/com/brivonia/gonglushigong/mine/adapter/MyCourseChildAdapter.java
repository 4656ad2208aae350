/*
 * Binds a list of MyCourseChidren rows into a list view and styles as selected the row whose
 * licence_id equals the one given at construction. Each row shows the licence name, then the
 * studied/total figures and validity dates of its current term, picked by the 1-based currterm.
 * When a row has two or more terms, a nested grid of CourseTermAdapter cells lets the user switch
 * terms. A tap sets currterm on the bean and hands the bean to the ChangelicenceInterface
 * callback; the adapter itself does not redraw after the tap.
 */
package cn.com.brivonia.gonglushigong.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseChidren;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseTerm;
import cn.com.brivonia.gonglushigong.mine.view.ChangelicenceInterface;

import java.util.List;

public class MyCourseChildAdapter extends BaseAdapter {

    private Context context;
    private List<MyCourseChidren> list;
    /**
     * Selected licence, set only in the constructor; every bind compares each row against it.
     */
    private int licence_id;
    private ChangelicenceInterface changelicenceInterface;

    public MyCourseChildAdapter(Context context, List<MyCourseChidren> list,int licence_id,ChangelicenceInterface changelicenceInterface) {
        this.context = context;
        this.list = list;
        this.licence_id=licence_id;
        this.changelicenceInterface=changelicenceInterface;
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
        // Row views are recycled: a fresh inflate gets a new holder stored as the view's tag, and
        // a reused view gives back its holder, so findViewById runs once per view.
        CourseChildernHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item2_mycourse_layout, parent,
                    false);
            holder = new CourseChildernHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseChildernHolder) convertView.getTag();
        }
        MyCourseChidren bean = list.get(position);
        // Both branches set all four properties because a recycled view still carries the styling
        // of whatever row it showed before.
        if(bean.getLicence_id()==licence_id){
            holder.ll_item_course_left.setBackgroundResource(R.drawable.item_course_left_bg_check);
            holder.itv_course_name.setTextColor(context.getResources().getColor(R.color.tc_my_course_title_sel));
            holder.layout_right_bg.setBackgroundResource(R.drawable.item_course_right_bg);
            holder.item_image_check.setVisibility(View.VISIBLE);
        }else{
            holder.ll_item_course_left.setBackgroundResource(R.drawable.item_course_left_bg);
            holder.itv_course_name.setTextColor(context.getResources().getColor(R.color.tc_my_course_title));
            holder.layout_right_bg.setBackgroundResource(R.drawable.item_course_right_bg_def);
            holder.item_image_check.setVisibility(View.GONE);
        }

        List<MyCourseTerm> term = bean.getTerm();

        // The term grid appears only with two or more terms; a null or single-term list hides it.
        if(term!=null&&term.size()>1){
            holder.grid_term_list.setVisibility(View.VISIBLE);
            holder.grid_term_list.setAdapter(new CourseTermAdapter(context,term,bean.getCurrenterm()));
            // The listener is replaced on each bind so it captures this row's bean, not the bean a
            // recycled view was first bound to.
            holder.grid_term_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions start at 0 while currterm starts at 1: tapping the second
                    // cell (position 1) sets currterm 2.
                    bean.setCurrenterm(position+1);
                    changelicenceInterface.changeLicecce(bean);
                }
            });
        }else{
            holder.grid_term_list.setVisibility(View.GONE);
        }
        // currterm is a 1-based index into the term list, so currterm 1 reads element 0; this line
        // runs for single-term rows too.
        MyCourseTerm myCourseTerm = bean.getTerm().get(bean.getCurrenterm() - 1);
        holder.itv_course_name.setText(bean.getLicence_name());
        // studied_period goes through integer division by 60 before display, while total_period is
        // shown as stored: 150 and 10 give 2/10.
        holder.itv_course_current.setText("已学："+myCourseTerm.getStudied_period()/60+"/"+myCourseTerm.getTotal_period());
        holder.itv_course_time.setText("有效期："+myCourseTerm.getStart_date()+"至"+myCourseTerm.getEnd_date());
        return convertView;
    }

    class CourseChildernHolder {
        LinearLayout ll_item_course_left;
        RelativeLayout layout_right_bg;
        TextView itv_course_name, itv_course_current, itv_course_time;
        GridView grid_term_list;
        ImageView item_image_check;

        public CourseChildernHolder(View view) {
            ll_item_course_left = (LinearLayout) view.findViewById(R.id.ll_item_course_left);
            layout_right_bg = (RelativeLayout) view.findViewById(R.id.layout_right_bg);
            itv_course_name = (TextView) view.findViewById(R.id.itv_course_name);
            itv_course_current = (TextView) view.findViewById(R.id.itv_course_current);
            itv_course_time = (TextView) view.findViewById(R.id.itv_course_time);
            grid_term_list = (GridView) view.findViewById(R.id.grid_term_list);
            item_image_check = (ImageView) view.findViewById(R.id.item_image_check);
        }
    }
}
