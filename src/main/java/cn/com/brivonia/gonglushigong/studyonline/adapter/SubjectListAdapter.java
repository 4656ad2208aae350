/*
 * Lists subjects, each row with study, log and trial buttons. The buttons post a
 * ProjectButtonClickEvent on the default EventBus carrying the subject id and an action code. The
 * login flag and user model are read once in the constructor and decide which buttons and texts
 * show. The duration line is built by setDuration, which looks up that subject's total and daily
 * durations in the progress data the adapter was given.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectButtonClickEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubjectListAdapter extends BaseAdapter {
    private List<ProjectBean> list;
    private Context context;
    private StudyProgressModel progressData;
    private UserModel userModel;
    private boolean isLogin;
    private int province;

    public SubjectListAdapter(Context context, List<ProjectBean> list, StudyProgressModel progressData) {
        this.context = context;
        this.list = list;
        this.progressData = progressData;
        this.userModel = UserModel.getUserModel(context);
        // Defaults to false when nothing is stored, so an unset flag hides the paid-only controls.
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);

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
    public View getView(int position, View itemView, ViewGroup viewGroup) {
        Holder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_subject_list, viewGroup, false);
            holder = new Holder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (Holder) itemView.getTag();
        }

        ProjectBean bean = list.get(position);
        holder.subject_name.setText(bean.getSubject_name());
        // This text stays only when progressData is null; otherwise setDuration below overwrites
        // it.
        holder.subject_duration.setText("60分钟");

        // Listeners are set again on every bind so that a recycled row posts the subject id of the
        // bean it now shows, not the one it showed before.
        holder.ll_start_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subscribers tell the buttons apart by the second argument: 1 for study, 2 for
                // log, 0 for the trial button.
                EventBus.getDefault().post(new ProjectButtonClickEvent(bean.getSubject_id(),1));
            }
        });
        holder.ll_start_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ProjectButtonClickEvent(bean.getSubject_id(),2));
            }
        });

        holder.ll_start_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ProjectButtonClickEvent(bean.getSubject_id(),0));
            }
        });

        // Both values are fixed for the adapter's lifetime, so every row takes the same branch.
        // That is why the first branch never has to make visible again the study and log buttons
        // the else branch hides.
        if (isLogin && userModel.getIs_pay() >= 2) {
            holder.ll_start_try.setVisibility(View.GONE);
            holder.subject_duration.setVisibility(View.VISIBLE);
        } else {
            holder.subject_duration.setVisibility(View.GONE);
            holder.ll_start_try.setVisibility(View.VISIBLE);
            // INVISIBLE still keeps the log button's space in the layout, while GONE on the study
            // button removes its space.
            holder.ll_start_log.setVisibility(View.INVISIBLE);
            holder.ll_start_study.setVisibility(View.GONE);
        }

        //展示学时
        setDuration(holder.subject_duration, bean.getSubject_id());
        return itemView;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    class Holder {
        private TextView subject_name, subject_duration;
        private LinearLayout ll_start_study, ll_start_log, ll_start_try;

        public Holder(View view) {
            subject_name = view.findViewById(R.id.subject_name);
            subject_duration = view.findViewById(R.id.subject_duration);
            ll_start_study = view.findViewById(R.id.ll_start_study);
            ll_start_log = view.findViewById(R.id.ll_start_log);
            ll_start_try = view.findViewById(R.id.ll_start_try);

        }
    }

    /**
     * Each list is scanned for the first entry whose subject equals subject_id, and a missing
     * subject leaves its value at 0. For subject 5 with a total of 3600 and a daily value of 900,
     * the text reads "总学时60分钟   已学习15分钟". A null progressData logs and leaves the text as it was.
     */
    private void setDuration(TextView study_duration, int subject_id) {
        if (progressData == null) {
            LogUtil.log("model==null");
            return;
        }
        // getDuration and both of its lists are used without null checks, so a non-null
        // progressData must carry all three.
        StudyProgressModel.DurationBean bean = progressData.getDuration();
        int subjectDuration = 0;
        int dailyDuration = 0;
        List<StudyProgressModel.DurationBean.DurationListBean> subject_duration = bean.getSubject_duration();
        List<StudyProgressModel.DurationBean.DurationListBean> daily_study_duration = bean.getDaily_study_duration();

        // The loop breaks on the first match, so any later duplicate entry for the same subject is
        // ignored.
        for (int i = 0; i < subject_duration.size(); i++) {
            StudyProgressModel.DurationBean.DurationListBean durationBean = subject_duration.get(i);
            if (durationBean.getSubject() == (subject_id)) {
                subjectDuration = durationBean.getDuration();
                break;
            }
        }

        for (int i = 0; i < daily_study_duration.size(); i++) {
            StudyProgressModel.DurationBean.DurationListBean durationBean = daily_study_duration.get(i);
            if (durationBean.getSubject() == (subject_id)) {
                dailyDuration = durationBean.getDuration();
                break;
            }
        }

        // Both values go through truncating division by 60, so values under 60 show as 0 minutes.
        study_duration.setText("总学时" + subjectDuration / 60 + "分钟   已学习" + dailyDuration / 60 + "分钟");
    }
}
