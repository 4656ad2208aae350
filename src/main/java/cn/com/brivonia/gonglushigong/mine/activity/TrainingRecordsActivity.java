/*
 * Shows the subjects of one licence as a list, then marks them with the user's finished study
 * time. afterViews runs once the views are bound: it sets the title and requests the subject list.
 * onGetProjectSuccess builds the adapter from that list and only then requests study progress, so
 * onGetStudyProgressSuccess always has an adapter to hand the finished durations to. Both requests
 * use the licence id read in onCreate.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.mine.adapter.StudyRecordAdapter;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.TariningRecordsPresenter;
import cn.com.brivonia.gonglushigong.mine.view.TrainingRecordsView;
import cn.com.brivonia.gonglushigong.studyonline.bean.MaxScoreModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.util.GetMapParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingRecordsActivity extends BaseActivity2<TariningRecordsPresenter> implements TrainingRecordsView{

    private Context context=this;
    private UserModel userModel;
    private int li_id;
    private StudyRecordAdapter adapter;

    ListView list_records;
    ImageView title_img_back;
    ImageView title_img_close;
    TextView title_bar_name;
    TextView tv_al_exam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userModel=UserModel.getUserModel(context);
        // The launching intent must carry extras. A missing li_id key gives 0 from getInt, which
        // selects the training-records title below.
        li_id=getIntent().getExtras().getInt("li_id");
        setStatusBarBg(R.color.white);
    }

    @Override
    public TariningRecordsPresenter createPresenter() {
        return new TariningRecordsPresenter(this);
    }

    public void afterViews(){
        getProjects();
        // Only licence id 243 gets the morning-meeting title and hides tv_al_exam; any other id
        // shows the training-records title and the label.
        if(li_id==243){
            //晨会记录
            tv_al_exam.setVisibility(View.GONE);
            title_bar_name.setText("晨会记录");
        }else{
            tv_al_exam.setVisibility(View.VISIBLE);
            title_bar_name.setText("培训记录");
        }
        title_img_close.setVisibility(View.GONE);
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取学习进度
    private void getStudyProgress(){
        Map<String, String> params = new HashMap<>();
        // Progress is asked for by licence and by the cached user's term, and the same map also
        // feeds the header builder.
        params.put("licence_id",li_id+"");
        params.put("term",userModel.getTerm()+"");
        presenter.getStudyProgress(params, GetMapParams.getHeaderMap(params,context));
    }
    //科目详情列表
    private void getProjects(){
        Map<String, String> params = new HashMap<>();
        params.put("licence_id",li_id+"");
        presenter.getProjects(params, GetMapParams.getHeaderMap(params,context));
    }

    @Override
    public void onGetMaxScoreSuccess(MaxScoreModel maxScoreModel) {

    }

    @Override
    public void onGetProjectSuccess(ProjectModel projectModel) {
        adapter=new StudyRecordAdapter(context,projectModel.getSubject_list(),li_id);
        list_records.setAdapter(adapter);
        getStudyProgress();
    }

    @Override
    public void onGetStudyProgressSuccess(StudyProgressModel studyProgressModel) {
        // Only the finished-duration list from the progress response is passed on, to the adapter
        // built in onGetProjectSuccess.
        List<StudyProgressModel.DurationBean.DurationListBean> finish_duration = studyProgressModel.getDuration().getFinish_duration();
        adapter.setStudyList(finish_duration);
    }
}
