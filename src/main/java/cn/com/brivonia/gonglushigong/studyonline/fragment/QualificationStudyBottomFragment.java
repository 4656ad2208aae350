/*
 * Shows the logged-in study panel for one subject: a progress bar with today's study count, a
 * study-log list, and a start button that leads into identity checks and then the video player.
 * Arguments from newInstance give the subject, licence and first progress snapshot; onCreateView
 * loads the cached user and rule and draws them. Requests go out through the presenter from
 * getLogList, getStudyProgress and newRecordLimit, and the view callbacks fill the list, redraw
 * progress or open the player. EventBus subscriptions stay active from onCreate to onDestroy, so
 * list reloads, progress updates and start requests can also come from other screens.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.bean.VerifyWhereUtil;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;
import cn.com.brivonia.gonglushigong.studyonline.adapter.LogListAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.JumpEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyLogModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.LoginStudyFragmentPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.LoginStudyFragmentView;
import cn.com.brivonia.gonglushigong.ui.ListviewInScrollView;
import cn.com.brivonia.gonglushigong.ui.MyProgressSeekBar;
import cn.com.brivonia.gonglushigong.util.AreaManagerUtil;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已登录之后的view
 */
public class QualificationStudyBottomFragment extends BaseFragment<LoginStudyFragmentPresenter> implements View.OnClickListener, LoginStudyFragmentView {


    /**
     * Start button; its clicks go through onClick, which may show a warning dialog before
     * clickStudyButton runs.
     */
    private LinearLayout ll_start_study;
    private ListviewInScrollView list_study_record;
    private LogListAdapter adapter;


    /**
     * Set from the "subject_id" argument; it picks this fragment's entries in the progress lists
     * and is sent with every request.
     */
    private int subject_id;
    /**
     * 驾照id，
     */
    private int licence_id;
    private Context context;
    private List<StudyLogModel> logList;
    private int examming;
    private int city;
    private int province;
    private UserModel userModel;
    private RuleModel ruleModel;
    private TextView text_class_num;
    /**
     * Finished and required durations for subject_id, filled by setProgressData; they become the
     * progress bar's progress and max.
     */
    private int finishDuration;
    private int subjectDuration;
    private MyProgressSeekBar duration_study;
    private TextView tv_class_per;
    /**
     * Sum of durations of log entries flagged as exam duration, rebuilt by initClassHours on each
     * non-empty log reply.
     */
    private int exam_duration;
    private View tv_noData_hint;
    private StudyProgressModel studyProgressModel;
    private String uuid;
    private View layout_list_title;
    /**
     * Starts true so the start button works before any progress data arrives; setProgressData may
     * set it false, and clickStudyButton then refuses to start.
     */
    private boolean lastSubjectMeetLimit = true;

    /**
     *
     * @param subject_id 科目ID
     * @param licence_id 驾照ID
     */
    public static QualificationStudyBottomFragment newInstance(int subject_id, int licence_id, StudyProgressModel studyProgressModel)
    {
        // The values go into the argument Bundle rather than fields so they are still there when
        // the system recreates the fragment; onCreate reads them back under the same keys.
        QualificationStudyBottomFragment fragment = new QualificationStudyBottomFragment();
        Bundle args = new Bundle();
        args.putInt("subject_id", subject_id);
        args.putInt("licence_id", licence_id);
        args.putSerializable("studyProgress", studyProgressModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSubVideoSuccess(String requestBackMsg) {

    }

    //收到消息5时刷新logList
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event)
    {
        // A "message == 5" event from elsewhere triggers a fresh study-log request; other message
        // values are ignored here.
        if (event == null)
            return;
        if (event.message == 5)
        {
            getLogList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(StudyProgressModel progressModel)
    {
        // Progress pushed over EventBus is drawn the same way as progress returned by the
        // presenter.
        setProgressData(progressModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JumpEvent event)
    {

        if(event==null)return;
        // Only a fragment that is not hidden reacts, so hidden instances subscribed to the same
        // event do not start verification too.
        if(event.isJump&&!isHidden())
        startVerify(ruleModel.getStart());
    }

    @Override
    public LoginStudyFragmentPresenter createPresenter() {
        return new LoginStudyFragmentPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay 0 and studyProgressModel stays null, which
        // setProgressData treats as nothing to draw.
        if (getArguments() != null) {
            subject_id = getArguments().getInt("subject_id");
            licence_id = getArguments().getInt("licence_id");
            studyProgressModel = (StudyProgressModel) getArguments().getSerializable("studyProgress");
        }
        context = getActivity();
        // Paired with the unregister in onDestroy; registering here means events can arrive during
        // the whole fragment lifetime, not only while the view is shown.
        EventBus.getDefault().register(this);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qualification_study_bottom, container, false);
        ll_start_study = (LinearLayout) view.findViewById(R.id.ll_start_study);

        list_study_record = (ListviewInScrollView) view.findViewById(R.id.list_study_record);
        tv_noData_hint = view.findViewById(R.id.tv_noData_hint);
        text_class_num = (TextView) view.findViewById(R.id.text_class_num);

        duration_study = (MyProgressSeekBar) view.findViewById(R.id.duration_study);

        layout_list_title = view.findViewById(R.id.layout_list_title);
        tv_class_per = (TextView) view.findViewById(R.id.tv_class_per);

        ll_start_study.setOnClickListener(this);

        logList = new ArrayList<>();
        adapter = new LogListAdapter(getActivity(), logList);
        list_study_record.setAdapter(adapter);
        // With the empty view set, tv_noData_hint shows whenever the adapter has no rows,
        // including after onGetLogListSuccess passes null.
        list_study_record.setEmptyView(tv_noData_hint);

        userModel = UserModel.getUserModel(context);
        ruleModel = RuleModel.getRule(context);
        // Province is kept because onClick uses it to decide whether the daily warning dialog
        // appears.
        province = userModel.getProvince_id();
        city = userModel.getCity_id();
        getLogList();
        // Draws the snapshot passed in newInstance at once; onResume then requests a fresh copy.
        setProgressData(studyProgressModel);






        return view;
    }

    /**
     * 判断今天时候第一次登录
     */
    private boolean isTodayFirstLogin() {
        // Returns true only on the first call of a calendar day: it compares the stored
        // "yyyy-MM-dd" string with today and, if they differ, stores today, so later calls that
        // day return false.
        String savedDate= PreferenceUtils.getPrefString(context, PrefereStringUtil.TodayTime,"");

        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String today=dateFormat.format(new Date());
        if(savedDate.equals(today)) {
            return false;
        }else
        {
            PreferenceUtils.setPrefString(context,PrefereStringUtil.TodayTime,today);
            return true;
        }
    }

    /**
     * 进行拍照操作前提示
     */
    private void hintPhotoTipStyle() {
        SYDialog.Builder builder = new SYDialog.Builder(context);
        // The dialog can be closed only by its two buttons, since both back-press and
        // outside-touch cancelling are turned off.
        builder.setCancelable(false)
                .setCancelableOutSide(false)
                .setDialogView(R.layout.photo_collect_tip)
                .setBuildChildListener(new IDialog.OnBuildListener() {
                    @Override
                    public void onBuildChildView(final IDialog dialog, View view, int layoutRes) {
                        view.findViewById(R.id.blue_close_img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        view.findViewById(R.id.btn_start_ca).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens face detection with type 5, where 1 and isStartStudy true,
                                // for the current subject_id.
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isExamHandler", false);
                                bundle.putInt("where", 1);
                                bundle.putInt("type", 5);
                                bundle.putInt("subject_id", subject_id);
                                bundle.putBoolean("isStartStudy",true);
                                UIManager.turnToAct(context, FaceDetect2Activity_.class,bundle);
                            }
                        });

                    }
                }).show();
    }

    @Override
    public void onClick(final View v) {

        // Because && short-circuits, isTodayFirstLogin, which writes today's date, runs only when
        // the province check passes; the warning then appears once a day and the study action
        // continues after "我知道了".
        if((AreaManagerUtil.isShowJXView(province))&&isTodayFirstLogin())
        {
            SYDialog.Builder builder = new SYDialog.Builder(context);
            builder.setTitle("温馨提示")
                    .setContent("请确保学员本人学习，请注意保护个人隐私，请按车学堂平台要求进行人脸识别，一旦发现使用照片、视频截图或非法手段等打卡行为的，平台将把相关信息汇报至江西省公路运输管理局，由运管部门进行处理，情节严重的将交由公安部门处理。","#ffff0000")
                    .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                            clickStudyButton(v);
                        }
                    })
                    .show();
        }else
        {
            clickStudyButton(v);
        }

    }

    private void clickStudyButton(View view) {

        // Set by setProgressData from the previous subject's finished duration; when false the
        // start is refused with a toast.
        if(!lastSubjectMeetLimit)
        {
            ToastUtils.showToast("上一个科目观看时长未达到要求");
            return;
        }




        // The rule is read again so startVerify acts on the latest stored rule, not the one cached
        // at view creation.
        ruleModel = RuleModel.getRule(context);
        switch (view.getId()) {
            case R.id.ll_start_study:
                startVerify(ruleModel.getStart());

                break;


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 提示用户没有拍照图片
     */
    private void hintCollectPhoto() {
        SYDialog.Builder builder = new SYDialog.Builder(context);
        builder.setTitle("提示")
                .setContent("您还没有照片采集，是否采集报名照片？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        hintPhotoTipStyle();
                    }
                })
                .setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 开始认证
     */
    private void startVerify(int startType) {

        // The Bundle carries subject_id to whichever face-detection screen the chosen start type
        // opens.
        Bundle bundle = new Bundle();
        bundle.putInt("subject_id", subject_id);
        switch (startType) {
            default:

                // Any start type other than 1, 2, 4 or 5 skips face detection and sends the start
                // record directly with verify type 0 and an empty image.
                newRecordLimit(0, "");
                break;
            case 1:
                // The user is reloaded so a photo captured since the view was created counts.
                userModel=UserModel.getUserModel(context);
                // A user with a captured photo goes straight to face detection type 1; without
                // one, the rule's is_collection decides between offering capture and telling the
                // user to capture at the school.
                if (userModel.getIs_collection() == 1) {

                    bundle.putBoolean("isExamHandler", false);
                    bundle.putInt("type",1);
                    bundle.putInt("where",1);
                    UIManager.turnToAct(context, FaceDetect2Activity_.class,bundle);
                } else {
                    if (ruleModel.getIs_collection() == 1)
                        hintCollectPhoto();
                    else
                        ToastUtils.showToast("请到报名的驾校采集照片");


                }
                break;
            case 2:
                break;
            // Type 4 opens face detection type 2 without checking whether a photo was captured.
            case 4:
                    bundle.putBoolean("isExamHandler", false);
                    bundle.putInt("type",2);
                    bundle.putInt("where",1);
                    UIManager.turnToAct(context, FaceDetect2Activity_.class,bundle);
                break;
            case 5:
                // For type 5 only the no-photo case is handled; a user who already has a photo
                // gets no action from this branch.
                if (userModel.getIs_collection() != 1) {

                    if (ruleModel.getIs_collection() == 1)
                        hintCollectPhoto();
                    else
                        ToastUtils.showToast("请到报名的驾校采集照片");


                }

                break;
        }
    }



    /**
     * 新的记录增加限制
     *
     * @param verifyType 认证方式
     * @param image      图片路径，免认证时为空
     */
    private void newRecordLimit(int verifyType, String image) {

        // All values are strings because the map feeds both GetRequestBodyUtil.getBody and
        // GetMapParams.getHeaderMap, so body and headers come from the same pairs.
        Map<String, String> body = new HashMap<>();
        body.put("step", VerifyWhereUtil.start);
        body.put("verify_type", verifyType + "");
        body.put("position", VerifyWhereUtil.daily_start);
        body.put("subject_id", subject_id + "");
        body.put("image", image);
        // The rule's duration limit and the user's term go with the start record; uuid and
        // course_id are sent as fixed empty and "0".
        body.put("duration_limit", ruleModel.getDuration_limit() + "");//时长上限
        body.put("term", userModel.getTerm() + "");//用户的学期数
        body.put("uuid", "");
        body.put("course_id", "0");
        body.put("is_exam_duration", "0");
        RequestBody requestBody = GetRequestBodyUtil.getBody(body);

        presenter.faceDetect(requestBody, GetMapParams.getHeaderMap(body, context));

    }

    private void getLogList() {

        Map<String, String> body = new HashMap<>();
        body.put("subject_id", subject_id + "");
        body.put("term", userModel.getTerm() + "");
        // Filters the log by subject and term; the reply is handled in onGetLogListSuccess.
        presenter.getstudyLog(body, GetMapParams.getHeaderMap(body, context));
    }




    @Override
    public void onGetLogListSuccess(List<StudyLogModel> studyLog) {
        // A non-empty reply replaces the list, shows the column header and recomputes
        // exam_duration; null or empty clears the adapter and hides the header, leaving logList
        // and exam_duration as they were.
        if (studyLog != null && studyLog.size() > 0) {
            logList = studyLog;
            layout_list_title.setVisibility(View.VISIBLE);
            adapter.updateList(logList);
            // The list sits inside a scroll view, and taking its focus stops it from pulling focus
            // when the data changes.
            list_study_record.setFocusable(false);
            initClassHours(logList);

        } else {
            adapter.updateList(null);
            layout_list_title.setVisibility(View.GONE);
        }

    }

    /**
     * 累计考试视频的时长
     */
    private void initClassHours(List<StudyLogModel> list) {
        // Example: entries of 300 flagged exam, 200 unflagged and 100 flagged give exam_duration
        // 400.
        exam_duration = 0;
        StudyLogModel studyLogModel = null;
        for (int i = 0; i < list.size(); i++) {
            studyLogModel = list.get(i);
            if (studyLogModel.getIs_exam_duration() == 1)
                exam_duration += studyLogModel.getDuration();


        }


    }

    public void setProgressData(StudyProgressModel model) {
        // A null model leaves the bar, counter and lastSubjectMeetLimit unchanged.
        if (model == null) {
            LogUtil.log("model==null");
            return;
        }
        StudyProgressModel.DurationBean duration = model.getDuration();
        List<StudyProgressModel.DurationBean.DurationListBean> finishDurationList = null;
        List<StudyProgressModel.DurationBean.DurationListBean> subjectDurationList = null;
        List<StudyProgressModel.DurationBean.DurationListBean> durationTodayList = null;

        finishDurationList = duration.getFinish_duration();
        subjectDurationList = duration.getSubject_duration();
        durationTodayList = duration.getDaily_study_duration();
        duration.getDaily_validate_duration();


        // If subject_id has no entry in a list, the matching field keeps its previous value.
        for (int i = 0; i < finishDurationList.size(); i++) {
            StudyProgressModel.DurationBean.DurationListBean progressModel = finishDurationList.get(i);
            if (progressModel.getSubject() == subject_id) {
                this.finishDuration = progressModel.getDuration();

                // The first entry in the finished list has no predecessor, so it always counts as
                // meeting the limit.
                if(i==0)
                {
                    lastSubjectMeetLimit=true;
                    break;
                }
                StudyProgressModel.DurationBean.DurationListBean previousProgressModel =   finishDurationList.get(i-1);
                int preDuration=previousProgressModel.getDuration();
                // The entry just before this subject in the finished list is compared with
                // subject1_duration_limit, and a limit of 0 means no check; e.g. limit 600 and
                // previous 500 gives false, blocking the start button.
                if(ruleModel.getSubject1_duration_limit()!=0)
                {
                    if(preDuration<ruleModel.getSubject1_duration_limit())
                    {
                        lastSubjectMeetLimit=false;
                    }else
                        lastSubjectMeetLimit=true;
                }else
                {
                    lastSubjectMeetLimit=true;
                }
                break;
            }
        }
        for (int i = 0; i < subjectDurationList.size(); i++) {
            StudyProgressModel.DurationBean.DurationListBean progressModel = subjectDurationList.get(i);
            if (progressModel.getSubject() == subject_id) {

                this.subjectDuration = progressModel.getDuration();
                break;

            }
        }
        for (int i = 0; i < durationTodayList.size(); i++) {
            StudyProgressModel.DurationBean.DurationListBean progressModel = durationTodayList.get(i);
            if (progressModel.getSubject() == subject_id) {
                // Integer division by 60 drops the remainder, so a duration of 150 shows as "2".
                text_class_num.setText((progressModel.getDuration()) / 60 + "");
                break;
            }
        }


        duration_study.setMax(subjectDuration);
        duration_study.setProgress(finishDuration);
        // This equals finishDuration >= subjectDuration: with a requirement of 3600, 3600 shows
        // tv_class_per and 3599 hides it; if neither list had the subject, both are 0 and it
        // shows.
        if (finishDuration > subjectDuration - 1)
            tv_class_per.setVisibility(View.VISIBLE);
        else
            tv_class_per.setVisibility(View.GONE);


    }


    @Override
    public void onFaceSuccess(StartStudyModel startStudyModel) {

        // A duration_limit of 0 means no daily cap, so remain_duration is checked only when a cap
        // exists; at 0 or below the player is not opened.
        if (ruleModel.getDuration_limit() != 0) {
            if (startStudyModel.getRemain_duration() <= 0) {
                ToastUtils.showToast("今日学时已经达到上限");
                return;
            }

        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("startBean",startStudyModel);
        bundle.putInt("subject_id",subject_id);
        bundle.putInt("licence_id",licence_id);
        // The start result goes to the player as "startBean" with type 1 and both ids, so the
        // player can carry on the session just started.
        UIManager.turnToAct(context,TXStudyPlayerActivity_.class,bundle);
    }


    @Override
    public void onResume() {
        super.onResume();
         // Progress is requested on every resume so the bar shows study time added in the player
         // after returning.
         getStudyProgress();
    }

    private void getStudyProgress() {

        Map<String, String> body = new HashMap<>();
        body.put("licence_id", licence_id+"");
        // The term comes from a freshly loaded user model, not the userModel field.
        body.put("term", UserModel.getUserModel(context).getTerm()+"");
        presenter.getStudyProgress(body, GetMapParams.getHeaderMap(body, context));

    }

    @Override
    public void onGetStudyProgressSuccess(StudyProgressModel studyProgressModel) {
        // The reply feeds the same drawing path as the initial snapshot and EventBus updates.
        setProgressData(studyProgressModel);
    }

    @Override
    public void onErrorCode(BaseModel errorModel) {
        super.onErrorCode(errorModel);
        // Any progress dialog still open is closed after the base error handling, so a failed
        // request does not leave it on screen.
        dismissProgressDialog();
    }
}
