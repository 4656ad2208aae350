/*
 * Shows course groups, with each row holding the group name and a nested list of that group's
 * child courses. For every row drawn, getView builds a new MyCourseChildAdapter from the group's
 * data, the current licence_id and the callback, and installs a click listener on the nested list.
 * changeLicen updates licence_id and redraws, which rebuilds every nested adapter with the new id.
 * Clicking a child course with at most one term passes that course to the ChangelicenceInterface
 * callback.
 */
package cn.com.brivonia.gonglushigong.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseChidren;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseParent;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseTerm;
import cn.com.brivonia.gonglushigong.mine.view.ChangelicenceInterface;
import cn.com.brivonia.gonglushigong.ui.ListviewInScrollView;

import java.util.List;

public class MyCourseAdapter extends BaseAdapter {

    private Context context;
    private List<MyCourseParent> list;
    private ChangelicenceInterface changelicenceInterface;
    /**
     * Licence id handed to each nested child adapter. It is changed only through changeLicen.
     */
    private int licence_id;

    public MyCourseAdapter(Context context, List<MyCourseParent> list, int licence_id, ChangelicenceInterface changelicenceInterface) {
        this.context = context;
        this.list = list;
        this.licence_id = licence_id;
        this.changelicenceInterface = changelicenceInterface;
    }

    public void changeLicen(int licence_id) {
        this.licence_id = licence_id;
        notifyDataSetChanged();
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
        CourseHolder mcourseHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_course_layout, parent, false);
            mcourseHolder = new CourseHolder(convertView);
            convertView.setTag(mcourseHolder);
        } else {
            mcourseHolder = (CourseHolder) convertView.getTag();
        }
        MyCourseParent myCourseParent = list.get(position);
        mcourseHolder.tv_item_my_course.setText(myCourseParent.getParent_name());
        // A new child adapter is created on every getView call. A recycled row therefore never
        // shows the previous group's courses, and a licence_id change takes effect on the next
        // redraw.
        mcourseHolder.item_mycourse_list.setAdapter(new MyCourseChildAdapter(context, myCourseParent.getData(), licence_id, changelicenceInterface));
        // The listener is replaced on each bind. Its position parameter shadows the outer one and
        // refers to the nested list.
        mcourseHolder.item_mycourse_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCourseChidren course = (MyCourseChidren) parent.getItemAtPosition(position);
                List<MyCourseTerm> term = course.getTerm();
                // Courses with two or more terms are ignored here. A null term list, or a list
                // with a single term, counts as a single-term course and is reported through the
                // callback.
                if (term != null && term.size() > 1) {
                    return;
                }
                changelicenceInterface.changeLicecce(course);
            }
        });
        return convertView;
    }


    /**
     * Holds the title view and the nested list, looked up once per inflated row so rebinding skips
     * findViewById.
     */
    class CourseHolder {
        TextView tv_item_my_course;
        ListviewInScrollView item_mycourse_list;

        public CourseHolder(View view) {
            tv_item_my_course = view.findViewById(R.id.tv_item_my_course);
            item_mycourse_list = view.findViewById(R.id.item_mycourse_list);
        }
    }
}
