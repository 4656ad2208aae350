/*
 * Lists ProjectBean subjects in a list view, each with a count and a study time. The count comes
 * from each bean's weizuo value, which the constructor refreshes in the background only for
 * licence 229. The time comes from the duration list given to setStudyList, matched by subject id.
 * Both paths end in notifyDataSetChanged, so the rows redraw whenever either source changes; for
 * licence 243 the count column is hidden altogether.
 */
package cn.com.brivonia.gonglushigong.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;

import com.evrirel.questionbank.helper.QuestionBankHelper;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ProjectBean> list;
    /**
     * Starts empty, so rows drawn before setStudyList have no study time and the lookup loop never
     * runs.
     */
    private List<StudyProgressModel.DurationBean.DurationListBean> studyList=new ArrayList<>();
    /**
     * Fixed at construction; it decides both the background counting in the constructor and
     * whether the count column shows.
     */
    private int li_id;

    public StudyRecordAdapter(Context context, List<ProjectBean> list,int li_id) {
        this.context = context;
        this.list = list;
        this.li_id=li_id;
        // Only for li_id 229: each subject gets its own thread, which counts through
        // QuestionBankHelper.yizuo; the count is stored through setWeizuo on the main thread,
        // and the rows are redrawn.
        if(li_id==229){
            for(int i=0;i<list.size();i++){
                // Read into a local before the thread starts, so each thread updates its own
                // subject's bean.
                ProjectBean bean = list.get(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int yizuo = QuestionBankHelper.yizuo(context,bean.getSubject_id());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                bean.setWeizuo(yizuo);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
            }
        }
    }
    /**
     * Keeps the caller's list by reference and redraws; later changes to that list appear on the
     * next redraw.
     */
    public void setStudyList(List<StudyProgressModel.DurationBean.DurationListBean> studyList) {
        this.studyList =studyList;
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
        SectionHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_records, parent,
                    false);
            holder = new SectionHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }
        ProjectBean projectBean = list.get(position);
        holder.item_course_name.setText(projectBean.getSubject_name());
        // Licence 243 hides the count; every other licence shows whatever weizuo holds, as text.
        if(li_id==243){
            holder.item_exam_num.setVisibility(View.GONE);
        }else{
            holder.item_exam_num.setVisibility(View.VISIBLE);
            holder.item_exam_num.setText(projectBean.getWeizuo()+"");
        }

        // The first entry whose subject matches wins. If none matches, item_study_time stays empty.
        holder.item_study_time.setText("");
        for (int i = 0; i < studyList.size(); i++) {
            StudyProgressModel.DurationBean.DurationListBean bean = studyList.get(i);
            if (bean != null) {
                if (bean.getSubject() == projectBean.getSubject_id()) {
                    int duration = bean.getDuration();
                    // Integer division truncates: a duration of 150 shows as 2, and anything below
                    // 60 shows as 0.
                    duration=duration/60;
                    holder.item_study_time.setText(duration + "分");
                    break;
                }
            }
        }
        return convertView;
    }

    class SectionHolder {
        private TextView item_course_name, item_exam_num, item_study_time;

        public SectionHolder(View view) {
            item_course_name = (TextView) view.findViewById(R.id.item_course_name);
            item_exam_num = (TextView) view.findViewById(R.id.item_exam_num);
            item_study_time = (TextView) view.findViewById(R.id.item_study_time);
        }
    }
}
