/*
 * Shows a grid of subjects for licence 243 and sends a tapped subject to the study player, either
 * directly or through face verification or a daily start record. onCreateView loads the rule and
 * the user, then initView binds the adapter and calls getProjects, and the presenter's
 * onGetProjectSuccess fills the grid. On a tap, a user who is not logged in or has is_pay below 2
 * goes straight to TXStudyPlayerActivity_. Any other user goes to startVerify, which opens
 * FaceDetect2Activity_, prompts for photo collection, shows a toast, or posts newRecordLimit,
 * whose onFaceSuccess reply checks the remaining time before opening the player. The subject_id
 * field links the tap to these later steps.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.bean.VerifyWhereUtil;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;
import cn.com.brivonia.gonglushigong.studyonline.adapter.ChenHuiCourseAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.ProjectPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.ProjectView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ProjectView so that the presenter made in createPresenter can reach this fragment
 * through the callbacks below.
 */
public class ChenHuiFragment extends BaseFragment<ProjectPresenter> implements ProjectView {
    private GridView gv_course_ch_list;
    private ChenHuiCourseAdapter adapter;
    /**
     * Read once in onCreateView and not reloaded on a tap, unlike userModel.
     */
    private RuleModel ruleModel;
    /**
     * Reloaded on each tap by a logged-in user; newRecordLimit reads term from whichever copy was
     * loaded last.
     */
    private UserModel userModel;
    /**
     * Set by each tap and read later by hintPhotoTipStyle, newRecordLimit and onFaceSuccess. A
     * second tap made before a reply arrives changes which subject the later step uses.
     */
    private int subject_id;
    private Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chen_hui,container,false);
        // Must be set before initView, because getProjects passes mContext to GetMapParams and the
        // tap handler uses it to start activities.
        mContext = getActivity();
        ruleModel = RuleModel.getRule(mContext);
        userModel = UserModel.getUserModel(mContext);
        initView(view);
        // Unregistered in onDestroy; a view made again for the same fragment does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public ProjectPresenter createPresenter() {
        // Passes this fragment as the view, so presenter results come back to the overridden
        // ProjectView methods.
        return new ProjectPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        // Only message 2 clears the stored user info; a null event and any other message are
        // ignored.
        if (event != null && event.message == 2) {
            UserModel.cleanUserInfo(getActivity());
        }
    }

    private void getProjects() {
        Map<String, String> map = new HashMap<>();
        // The licence is fixed at "243", the same number put into every bundle below.
        map.put("licence_id","243");

        // Headers are built from the same map as the query parameters.
        presenter.getProjects(map, GetMapParams.getHeaderMap(map, mContext));
    }

    private void initView(View view) {
        gv_course_ch_list = (GridView) view.findViewById(R.id.gv_course_ch_list);
        adapter = new ChenHuiCourseAdapter(getActivity());
        gv_course_ch_list.setAdapter(adapter);
        adapter.setOnClickListener(new ChenHuiCourseAdapter.OnClickListener() {
            @Override
            public void study(int subjectId, String name) {
                // Stored before any branch so that every later async step knows which subject was
                // tapped.
                subject_id = subjectId;
                // Defaults to false when no login flag is stored, so an unknown state takes the
                // direct-to-player branch.
                if (PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false)) {
                    userModel = UserModel.getUserModel(mContext);
                    // Example: is_pay 2 or more goes through startVerify; is_pay 0 or 1 opens the
                    // player with only subject_id and licence_id.
                    if (userModel.getIs_pay() >= 2) {
                        // 根据规则判断是否需要人脸验证
                         startVerify(ruleModel.getStart(), subject_id);
                    } else {
                        // This bundle has no type and no startBean, unlike the one onFaceSuccess
                        // builds.
                        Bundle bundle = new Bundle();
                        bundle.putInt("subject_id", subject_id);
                        bundle.putInt("licence_id", 243);
                        UIManager.turnToAct(mContext, TXStudyPlayerActivity_.class, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("subject_id", subject_id);
                    bundle.putInt("licence_id", 243);
                    UIManager.turnToAct(mContext, TXStudyPlayerActivity_.class, bundle);
                }
            }
        });
        // Called after the adapter is attached, so onGetProjectSuccess has a grid to fill.
        getProjects();
    }

    /**
     * 是否需要验证
     * @param start
     */
    private void startVerify(int start,int subject_id) {
        // Built before the branch but used only when the user's photo is already collected.
        Bundle bundle = new Bundle();
        bundle.putInt("subject_id", subject_id);
        // Only start == 1 turns verification on; any other value falls through to newRecordLimit
        // with verify type 0.
        if (start == 1) { //start = 1 开启验证
            UserModel userModel = UserModel.getUserModel(mContext);
            // A collected photo goes straight to FaceDetect2Activity_ with type 1 and where 1.
            if (userModel.getIs_collection() == 1) { //is_collection=1已采集
                bundle.putBoolean("isExamHandler", false);
                bundle.putInt("type", 1);
                bundle.putInt("where", 1);
                bundle.putInt("licence_id", 243);
                UIManager.turnToAct(mContext, FaceDetect2Activity_.class, bundle);
            } else {
                // The rule's is_collection decides whether the user may collect a photo here;
                // otherwise a toast sends them to the school.
                if (ruleModel.getIs_collection() == 1) {// 去采集
                    hintCollectPhoto();
                }else {
                    ToastUtils.showToast("请到报名的驾校采集照片");
                }
            }
        } else {
            // 未开启验证
            newRecordLimit(0, "");
        }
    }

    /**
     * 采集照片： 驾校采集还是自己采集，如果没采集自己采集提示
     */
    private void hintCollectPhoto() {

        // First of two dialogs: the positive button leads to hintPhotoTipStyle, and the negative
        // button only closes this dialog.
        new SYDialog.Builder(mContext)
                .setTitle("提示")
                .setContent("您还没有照片采集，是否采集报名照片？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        // Runs after dismiss, so only one dialog is showing at a time.
                        hintPhotoTipStyle();
                    }
                }).setNegativeButton(new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 重新采集
     */
    private void hintPhotoTipStyle() {
        // Back and outside taps cannot close it; the user leaves only through the close image or
        // the start button.
        new SYDialog.Builder(mContext)
                .setCancelable(false)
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
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isExamHandler", false);
                                bundle.putInt("where", 1);
                                // Type 5 with isStartStudy true sets this collection path apart
                                // from the type 1 verification in startVerify.
                                bundle.putInt("type", 5);
                                bundle.putInt("subject_id", subject_id);
                                bundle.putBoolean("isStartStudy", true);
                                bundle.putInt("licence_id", 243);
                                UIManager.turnToAct(mContext, FaceDetect2Activity_.class, bundle);
                            }
                        });
                    }
                })
                .show();
    }


    /*
     * 为了记录每日初始状态
     * */
    private void newRecordLimit(int verifyType, String image) {
        // Called from startVerify with verify type 0 and an empty image, because no face check
        // happens when verification is off.
        Map<String, String> map = new HashMap<>();
        map.put("step", VerifyWhereUtil.start);
        map.put("verify_type", "" + verifyType); //1人脸识别验证 2人工审核验证
        map.put("position", VerifyWhereUtil.daily_start);
        map.put("subject_id", subject_id + "");
        map.put("image", image);
        // Sends the rule's daily limit, the same value onFaceSuccess checks against the reply.
        map.put("duration_limit", "" + ruleModel.getDuration_limit());
        map.put("term", "" + userModel.getTerm());
        // uuid, course_id and is_exam_duration are always sent as the fixed values "", "0" and
        // "0".
        map.put("uuid", "");
        map.put("course_id", "0");
        map.put("is_exam_duration", "0");
        RequestBody requestBody = GetRequestBodyUtil.getBody(map);
        // The reply arrives in onFaceSuccess.
        presenter.faceDetect(requestBody, GetMapParams.getHeaderMap(map, mContext));
    }

    @Override
    public void onGetProjectSuccess(ProjectModel bean) {
        List<ProjectBean> list = bean.getSubject_list();
        // The list is handed to the adapter as received, with no filtering or sorting here.
        adapter.setList(list);
        // Needed so the grid redraws with the new list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetBannerSuccess(List<StudyBannerModel> bean) {

    }
    @Override
    public void onFaceSuccess(StartStudyModel bean) {
        // A duration_limit of 0 means no limit. Example: limit 120 and remaining 0 shows the toast
        // and stops; limit 0 and remaining 0 still opens the player.
        if (ruleModel.getDuration_limit() != 0 && bean.getRemain_duration() <= 0) { // 先判断是否有学时限制
            ToastUtils.showToast("今日学时已经达到上限");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // Passes the server's start record to the player, together with type 1.
        bundle.putSerializable("startBean", bean);
        bundle.putInt("subject_id", subject_id);
        bundle.putInt("licence_id", 243);
        UIManager.turnToAct(mContext, TXStudyPlayerActivity_.class, bundle);
    }
}
