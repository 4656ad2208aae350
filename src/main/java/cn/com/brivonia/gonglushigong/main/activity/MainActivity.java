/*
 * Runs the app's main tabbed screen, which swaps four fragments in one container, handles app
 * updates and records exam results. On start it asks the presenter for a version check. If the
 * user is logged in it then requests the rules and, for users with is_pay of 2 or more, the study
 * progress; each answer arrives in an on…Success callback that picks the first tab. An exam
 * callback registered with QuestionBankHelper reads isLogin, userBean, ruleModel and
 * studyProgressModel to post a CanStartExamEvent code, and submits finished papers. Upload
 * outcomes are written to the local sub_score table. EventBus events drive logout, progress
 * refresh, tab jumps, download progress and APK install.
 */
package cn.com.brivonia.gonglushigong.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.brivonia.gonglushigong.R;
import com.evrirel.questionbank.ui.WebActivity;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.event.ProgressChangeEvent;
import cn.com.brivonia.gonglushigong.main.bean.ApkDownSuccessEvent;
import cn.com.brivonia.gonglushigong.main.bean.ExamBordModel;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.main.bean.VersionModel;
import cn.com.brivonia.gonglushigong.main.presenter.MainPresenter;
import cn.com.brivonia.gonglushigong.main.view.MainView;
import cn.com.brivonia.gonglushigong.manager.AppManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.fragment.MineFragment;
import cn.com.brivonia.gonglushigong.receiver.DownLoadService;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.studyonline.fragment.ChenHuiFragment;
import cn.com.brivonia.gonglushigong.studyonline.fragment.MainFragment;
import cn.com.brivonia.gonglushigong.studyonline.fragment.StudyClassifyMainFragment;
import cn.com.brivonia.gonglushigong.ui.CanMoveFloatingButton;
import cn.com.brivonia.gonglushigong.util.ApkController;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.gson.Gson;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.event.CanStartExamEvent;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.listener.ExamCallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity2<MainPresenter>
        implements View.OnClickListener, MainView {

    LinearLayout ll_tab1;
    LinearLayout ll_tab2;
    LinearLayout ll_tab3;
    LinearLayout ll_tab5;
    CanMoveFloatingButton float_login;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv5;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv5;
    /**
     * Tab icons and labels in the same order, so index i in both lists belongs to the same tab;
     * changePageSelect depends on this pairing.
     */
    private List<ImageView> iv_list;
    private List<TextView> tv_list;

    private Context context = this;
    private SQLiteDatabase sqLiteDatabase;
    private String apkPath;

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult respectively.
     */
    public static final int GET_UNKNOWN_APP_SOURCES = 0x01;
    public static final int INSTALL_PACKAGES_REQUESTCODE = 0x02;

    /**
     * Download dialog and its views, rebuilt by each downLoadApk call; onProgressChange updates
     * the most recently built set.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView text_progress, text_dialog_close;

    private UserModel userBean;
    private RuleModel ruleModel;
    private FragmentManager manager;
    private StudyClassifyMainFragment studyFragment;
    private Fragment examFragment;
    private MineFragment mineFragment;
    private ChenHuiFragment bmFragment;


    private StudyProgressModel studyProgressModel;
    private int screenHeight, screenWidth;
    private int[] papers = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Read once from preferences in initViews and cleared by logout event 2; nothing here sets it
     * back to true, so a later login does not change it within this activity.
     */
    private boolean isLogin;//true为登录了
    private boolean isUpDataClass;//true为更新动态
    /**
     * Last score passed to submitPaperNew.
     */
    private double score;
    /**
     * Licence id read once in initViews; getRule sends it, while submitPaperNew and
     * getStudyProgress use userBean.getLicence_id() instead.
     */
    private int typeId;

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Nulling the saved fragment state under this key stops the fragment manager from
            // restoring old tab fragments, so the fragment fields, which start as null, match what
            // is really in the container and setSelected does not add duplicates on top of
            // restored ones.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        sqLiteDatabase = DbManager.getIntance(context).getReadableDatabase();
    }

    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;//宽
        // Usable height is the display height minus a fixed 250 pixels, e.g. 1920 becomes 1670.
        screenHeight = dm.heightPixels - 250;//高
        manager = getSupportFragmentManager();
        userBean = UserModel.getUserModel(context);
        ruleModel = RuleModel.getRule(context);
        isLogin = PreferenceUtils.getPrefBoolean(context,
                PrefereStringUtil.isLogin, false);
        typeId = UserModel.getLicenceId(context);

        // Must run before setListener and loadData, because loadData can reach setSelected and
        // changePageSelect, which index iv_list and tv_list.
        inint();
        QuestionBankHelper.Loading(this);
        setListener();
        loadData();
        // The callback answers each exam request with a code in CanStartExamEvent: 1 when not
        // logged in, 2 when logged in with is_pay below 2, 3 when exam_limit is 1 and the
        // subject's daily progress is under 100, and 4 otherwise.
        QuestionBankHelper.setExamCallBackListener(new ExamCallBackListener() {
            @Override
            public void CallBack(int subject) {
                if (isLogin) {
                    if (userBean.getIs_pay() >= 2) {
                        if (ruleModel.getExam_limit() == 1) {
                            // studyProgressModel is assigned only in onGetStudyProgressSuccess;
                            // before that answer, or after it failed, no progress is known.
                            List<StudyProgressModel.DurationBean.DurationProgress>
                                    progresses = studyProgressModel == null ? new ArrayList<>()
                                    : studyProgressModel.getDuration().getDaily_finish_progress();
                            // A subject missing from the list keeps progress at 0.0 and so yields
                            // code 3; e.g. progress 80 gives 3 and 100 gives 4.
                            double progress = 0.0;
                            for (int i = 0; i < progresses.size(); i++) {
                                if (progresses.get(i).getSubject() == subject) {
                                    progress = progresses.get(i).getProgress();
                                    break;
                                }
                            }
                            if (progress >= 100) {
                                EventBus.getDefault().post(new CanStartExamEvent(4, subject));
                            } else {
                                EventBus.getDefault().post(new CanStartExamEvent(3, subject));
                            }
                        } else {
                            EventBus.getDefault().post(new CanStartExamEvent(4, subject));
                        }
                    } else {
                        EventBus.getDefault().post(new CanStartExamEvent(2, subject));
                    }
                } else {
                    EventBus.getDefault().post(new CanStartExamEvent(1, subject));
                }
            }

            @Override
            public void subjectExam(int examType, int subject_id, double score, int pass, int startTime, int endTime, String answer_record, boolean isType2) {
                // The int start and end times widen to submitPaperNew's long parameters.
                submitPaperNew(subject_id, score, pass, startTime, endTime, answer_record, isType2);
            }

            @Override
            public void login() {
                UIManager.turnToAct(context, LoginActivity_.class);
            }
        });
    }

    /**
     * 提交新的试卷成绩
     *
     * @param subject_id     科目id
     * @param score          分数
     * @param pass           是否通过
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param answers        答题记录
     * @param type2          为true时score_type为2，否则为1
     */
    private void submitPaperNew(int subject_id, double score, int pass, long startTime, long endTime, String answers, boolean type2) {
        // Guests get no upload and no local record, since the sub_score writes only happen in the
        // presenter's success and fail callbacks.
        if (!isLogin) {
            return;
        }
        this.score = score;

        // The keys set here are the ones subExamResultSuccess and subExamResultFail read from
        // their params argument to find and write the sub_score row, so renaming one breaks the
        // local record.
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_pass", "" + pass);
        params.put("licence_id", "" + userBean.getLicence_id());
        params.put("subject_id", "" + subject_id);
        params.put("start_time", "" + startTime);
        params.put("end_time", "" + endTime);
        // The double is rendered by string concatenation, e.g. 92 becomes "92.0".
        params.put("score", "" + score);
        params.put("answers", answers);
        if (type2) {
            params.put("score_type", "2");
        } else {
            params.put("score_type", "1");
        }
        //提交考试成绩
        presenter.subExamResult(params, GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
    }

    private void inint() {
        iv_list = new ArrayList<>();
        tv_list = new ArrayList<>();
        iv_list.add(iv1);
        iv_list.add(iv2);
        iv_list.add(iv3);
        iv_list.add(iv5);
        tv_list.add(tv1);
        tv_list.add(tv2);
        tv_list.add(tv3);
        tv_list.add(tv5);
    }

    public void changePageSelect(int position) {
        // Selects exactly one tab and clears the rest; a position outside 0 to 3 leaves every tab
        // unselected.
        for (int i = 0; i < iv_list.size(); i++) {
            if (position == i) {
                iv_list.get(i).setSelected(true);
                tv_list.get(i).setSelected(true);
            } else {
                iv_list.get(i).setSelected(false);
                tv_list.get(i).setSelected(false);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressChangeEvent progressChangeEvent) {
        if (progressChangeEvent != null) {
            // The byte counts divide as integers, so the text shows whole megabytes rounded down,
            // e.g. 5,500,000 of 20,000,000 bytes shows "5MB/19MB".
            text_progress.setText(progressChangeEvent.current / 1024 / 1024 + "MB/" + progressChangeEvent.total / 1024 / 1024 + "MB");
            // The cast to double keeps the ratio from dropping to 0 in integer division; the
            // example above gives 27.5, stored as 27. With a total of 0 the ratio is NaN, which
            // casts to 0.
            progressBar.setProgress((int) ((double) progressChangeEvent.current / progressChangeEvent.total * 100));
            // The nonzero checks stop a 0-of-0 event from closing the dialog before any data has
            // arrived.
            if (progressChangeEvent.current == progressChangeEvent.total && progressChangeEvent.current != 0 && progressChangeEvent.total != 0) {
                dialog.dismiss();
            }
        }
    }

    protected void setListener() {
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab5.setOnClickListener(this);

        float_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "立即报名");
                // Opens the sign-up page in WebActivity, with the URL built from
                // Constant.serverUrl() plus a fixed path and id.
                bundle.putString("url", cn.com.brivonia.gonglushigong.util.Constant.serverUrl() + "SignMainPage?id=1000000000000000000");
                UIManager.turnToAct(context, WebActivity.class, bundle);
            }
        });
    }

    protected void loadData() {
        // The version check runs for every user. A logged-in user sees no tab until the rule
        // answer, and for paying users the progress answer, calls setSelected.
        checkVersion();
        if (isLogin) {
            getRule();//读取规则
        } else {
            setSelected(R.id.ll_tab1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(final MessageEvent messageEvent) {
        if (messageEvent != null) {
            // Codes: 2 logs out, 5 refreshes progress, 6 jumps to the classroom tab; any other
            // value does nothing.
            switch (messageEvent.message) {
                case 2:
                    // Acts only on the first logout, since isLogin is cleared here; the expiry
                    // dialog shows only when the event marks a timed-out login.
                    if (isLogin) {
                        isLogin = false;
                        if (messageEvent.isLoginOutTime) {
                            setSelected(R.id.ll_tab2);
                            new SYDialog.Builder(this)
                                    .setTitle("温馨提示")
                                    .setContent("本次登录已过期")
                                    .setPositiveButton("立即登录", new IDialog.OnClickListener() {
                                        @Override
                                        public void onClick(IDialog dialog) {
                                            UIManager.turnToAct(MainActivity.this, LoginActivity_.class);
                                        }
                                    }).setNegativeButton("取消", new IDialog.OnClickListener() {
                                @Override
                                public void onClick(IDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                                    .show();
                        }
                    }
                    break;
                case 5://刷新进度条
                    if (isLogin && userBean.getIs_pay() >= 2) {
                        getStudyProgress();
                        // Flags the next progress answer as a refresh, so
                        // onGetStudyProgressSuccess leaves the current tab alone instead of
                        // jumping to the first one.
                        isUpDataClass = true;
                    }
                    break;
                case 6: //跳转到课堂
                    setSelected(R.id.ll_tab2);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void apkDownSuccess(ApkDownSuccessEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                // The path is kept in a field because the install may resume later in
                // onRequestPermissionsResult or onActivityResult.
                apkPath = event.getPath();
                checkPermi();
            }
        }
    }

    // 检查权限
    private void checkPermi() {
        // From API 26 on, installing an APK needs the unknown-sources grant checked by
        // canRequestPackageInstalls; below that the install starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 是否有安装全新应用的权限
            // 8.0以上版本判断是否有安装应用权限
            boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) { // 已授权
                ApkController.installApk(apkPath, this);
            } else { // 未授权
                // 申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else { // 8.0以下版本直接启动安装
            ApkController.installApk(apkPath, this);
        }
    }

    // 处理权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                // An empty result array, which arises when the request is interrupted, is treated
                // as a denial and opens the unknown-sources settings screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限请求成功
                    ApkController.installApk(apkPath, this); // 安装应用
                } else { //请求安装未知应用来源的权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
                break;
        }
    }

    // 处理权限申请的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_UNKNOWN_APP_SOURCES://开启未知来源权限
                // Installs whatever the settings screen returned, without checking resultCode or
                // the grant again.
                ApkController.installApk(apkPath, this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in setListener is a tab layout whose id matches a case in
        // setSelected.
        setSelected(v.getId());
    }

    // 隐藏所有已添加的 Fragment
    private void initAnimations(FragmentTransaction fragmentTransaction, int index) {
        hideFragment(fragmentTransaction);
    }

    /**
     * Index of the highlighted tab; an unknown id in setSelected leaves it unchanged, so the
     * highlight stays on the previous tab.
     */
    private int click = 0;

    public void setSelected(int selected) {
        // One transaction per call: all existing tab fragments are hidden, then the chosen one is
        // added or shown. It is committed only in those two branches, so choosing a tab that is
        // already visible commits nothing and nothing changes. commitAllowingStateLoss lets this
        // run from network callbacks after the activity state is saved without throwing.
        final FragmentTransaction fragmentTransaction = manager.beginTransaction();
        switch (selected) {
            case R.id.ll_tab1:

                initAnimations(fragmentTransaction, 0);
                click = 0;
                setStatusBarBg(R.color.white);
                if (examFragment == null) {
                    examFragment = MainFragment.newInstance();
                    fragmentTransaction.add(R.id.content, examFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (examFragment.isHidden()) {
                    fragmentTransaction.show(examFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }

                // Each tab writes its own licence_id preference, the third tab a different value
                // from the rest, so readers of PrefereStringUtil.licence_id see the value of the
                // last tab chosen.
                PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, 229);

                break;
            case R.id.ll_tab2:

                initAnimations(fragmentTransaction, 1);
                click = 1;
                setStatusBarBg(R.color.white);
                if (studyFragment == null) {
                    studyFragment = new StudyClassifyMainFragment();
                    fragmentTransaction.add(R.id.content, studyFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (studyFragment.isHidden()) {
                    fragmentTransaction.show(studyFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, 229);
                break;
            case R.id.ll_tab3:

                initAnimations(fragmentTransaction, 2);
                click = 2;
                setStatusBarBg(R.color.white);
                if (bmFragment == null) {
                    bmFragment = new ChenHuiFragment();
                    fragmentTransaction.add(R.id.content, bmFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (bmFragment.isHidden()) {
                    fragmentTransaction.show(bmFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, 243);
                break;
            case R.id.ll_tab5://我的
                initAnimations(fragmentTransaction, 3);
                click = 3;
                setStatusBarBg(R.color.white);
                if (mineFragment == null) {
                    // The fragment gets the progress model only when it is first created; it is
                    // null if progress has not arrived or the user does not pay, and later answers
                    // reach it only through the EventBus post in onGetStudyProgressSuccess.
                    mineFragment = MineFragment.newInstance(studyProgressModel);
                    fragmentTransaction.add(R.id.content, mineFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (mineFragment.isHidden()) {
                    fragmentTransaction.show(mineFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, 229);
                break;
            default:
                break;
        }
        // Runs for every id, including unknown ones, re-highlighting the tab held in click.
        changePageSelect(click);
    }


    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (studyFragment != null) {
            fragmentTransaction.hide(studyFragment);
        }
        if (examFragment != null) {
            fragmentTransaction.hide(examFragment);
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
        if (bmFragment != null) {
            fragmentTransaction.hide(bmFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; confirming finishes every activity tracked by AppManager
        // rather than only this one.
        new SYDialog.Builder(this)
                .setTitle("温馨提示")
                .setContent("是否要退出应用？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        AppManager.getAppManager().finishAllActivity();
                    }
                }).setNegativeButton(new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                dialog.dismiss();
            }
        })
                .show();
    }

    private void checkVersion() {
        Map<String, String> params = new HashMap<String, String>();
        // The header map is built from these params, so the two must be made from the same map.
        params.put("terminal", "1");
        Map<String, String> headerMap = GetMapParams.getHeaderMap(params, context);
        presenter.checkVersion(params, headerMap);
    }

    private void getRule() {
        Map<String, String> params = new HashMap<>();
        params.put("licence_id", "" + typeId);
        // Term is read fresh from stored user data, while the licence id comes from typeId,
        // captured in initViews.
        params.put("term", "" + UserModel.getUserModel(context).getTerm());
        presenter.getRule(params, GetMapParams.getHeaderMap(params, context));
    }

    private void downLoadApk(boolean cancelable) {
        // With cancelable false, back presses cannot dismiss the dialog and the close text is
        // hidden, so only onProgressChange closes it on completion; both callers here pass true.
        dialog = new Dialog(context, R.style.transcutestyle);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.down_apk_dialog, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.download_progress);
        text_progress = (TextView) dialogView.findViewById(R.id.text_progress);
        text_dialog_close = (TextView) dialogView.findViewById(R.id.text_close);
        TextView hintText = (TextView) dialogView.findViewById(R.id.text_hint);
        if (cancelable) {
            //非强制更新
            text_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            //强制更新
            hintText.setText("当前版本过于陈旧，需更新到最新版本才能使用");
            text_dialog_close.setVisibility(View.INVISIBLE);
        }
        dialog.setCancelable(cancelable);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetVersionSuccess(VersionModel model) {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
// 获取到当前的版本号，去和服务器版本号做比较，如果小于则提示下载
            if (model.getUpdate_v() - versionCode > 0) {
                new SYDialog.Builder(MainActivity.this)
                        .setTitle("提示")
                        .setContent("发现新版本，是否下载更新？")
                        .setPositiveButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                downLoadApk(true);
                                dialog.dismiss();
                                Intent intent = new Intent(context, DownLoadService.class);
                                context.startService(intent);
                            }
                        }).setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                })
                        .show();
            } else if (model.getCurrent_v() - versionCode > 0) {
                new SYDialog.Builder(MainActivity.this)
                        .setTitle("提示")
                        .setContent("发现新版本，是否下载更新？")
                        .setPositiveButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                downLoadApk(true);
                                dialog.dismiss();
                                Intent intent = new Intent(context, DownLoadService.class);
                                context.startService(intent);
                            }
                        }).setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetRuleSuss(RuleModel ruleModel) {
        // Replaces the rule read in initViews; the exam callback reads this field to decide
        // whether exam_limit applies.
        this.ruleModel = ruleModel;
        String json = new Gson().toJson(ruleModel);
        // The rule is also cached as JSON under RuleJsonFive, where RuleModel.getRule can
        // presumably read it on the next start.
        PreferenceUtils.setPrefString(context, PrefereStringUtil.RuleJsonFive, json);
        // Paying users get their first tab once progress arrives; others get it at once.
        if (userBean.getIs_pay() >= 2) {
            getStudyProgress();//拿到学习进度
        } else {
            setSelected(R.id.ll_tab1);
        }
    }

    private void getStudyProgress() {
        Map<String, String> paramsMap = new HashMap<>();
        // Uses the licence id and term from userBean as loaded in initViews, not from typeId.
        paramsMap.put("licence_id", userBean.getLicence_id() + "");
        paramsMap.put("term", userBean.getTerm() + "");
        Map<String, String> headerMap = GetMapParams.getHeaderMap(paramsMap, context);
        presenter.getStudyProgress(paramsMap, headerMap);
    }

    @Override
    public void onGetStudyProgressSuccess(StudyProgressModel progressModel) {
        // Stored for the exam callback's daily-progress check and for a MineFragment created
        // later.
        this.studyProgressModel = progressModel;
        // A refresh from event 5 clears the flag and keeps the tab; the first answer after login
        // selects the first tab.
        if (isUpDataClass) {
            isUpDataClass = false;
        } else {
            setSelected(R.id.ll_tab1);
        }
        // The model itself is the event, so subscribers registered for StudyProgressModel receive
        // every answer, refreshes included.
        EventBus.getDefault().post(progressModel);
        if (ruleModel != null && ruleModel.getExam_limit() == 1) {
            List<StudyProgressModel.DurationBean.DurationListBean> finish_duration = progressModel
                    .getDuration().getFinish_duration();
            for (int i = 0; i < finish_duration.size(); i++) {
                finish_duration.get(i).getDuration();
            }
        }
    }

    @Override
    public void getExamBordSuccess(ExamBordModel examBordModel) {
        examBordModel.getSingle_score();
        examBordModel.getSingle_total();
        examBordModel.getJustify_score();
        examBordModel.getJustify_total();
        examBordModel.getMulti_score();
        examBordModel.getMulti_total();
    }

    //提交考试成绩成功
    @Override
    public void subExamResultSuccess(Object o, Map<String, String> params) {
        LogUtil.log("----》成功");
        Cursor cursor = null;
        try {
            // Looks up a row for this attempt, keyed by start_time and subject_id, so a paper that
            // failed to upload and is later sent again updates the same row instead of adding one.
            cursor = sqLiteDatabase.rawQuery("select * from sub_score where start_time=" +
                    params.get("start_time") + " and subject_id=" + params.get("subject_id"), null);
            // No row: insert the full attempt with is_put 1. Existing row: only is_put is set to
            // 1. is_put therefore holds the last upload outcome, 1 here and 2 in
            // subExamResultFail.
            if (!cursor.moveToNext()) {
                DbManager.execSQL(sqLiteDatabase, "insert into sub_score (subject_id,licence_id,start_time," +
                        "end_time,user_id,answerRecord,score_num,is_put,is_pass) values (" +
                        params.get("subject_id") + "," + params.get("licence_id") + "," +
                        params.get("start_time") + "," + params.get("end_time") + "," +
                        userBean.getUserid()
                        + "," + DatabaseUtils.sqlEscapeString(String.valueOf(params.get("answers"))) + "," + params.get("score") + ",1" +
                        "," + params.get("is_pass") + ")");
            } else {
                String sql = "update  sub_score set is_put = 1 where start_time = "
                        + params.get("start_time") + " and subject_id = " + params.get("subject_id");
                DbManager.execSQL(sqLiteDatabase, sql);
            }
        } catch (Exception e) {
            LogUtil.log("----》成功异常");
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even when the insert or update
                // throws.
                cursor.close();
            }
        }
    }

    //提交考试成绩失败
    @Override
    public void subExamResultFail(Map<String, String> params) {
        LogUtil.log("----》失败");
        Cursor cursor = null;
        try {
            // Same key lookup as the success path, so repeated failures for one attempt keep a
            // single row.
            cursor = sqLiteDatabase.rawQuery("select * from sub_score where start_time="
                    + params.get("start_time") + " and subject_id=" + params.get("subject_id"), null);
            // Missing row: insert with is_put 2. Present row: set is_put to 2, even if an earlier
            // upload had marked it 1.
            if (!cursor.moveToNext()) {

                DbManager.execSQL(sqLiteDatabase, "insert into sub_score (subject_id,licence_id," +
                        "start_time,end_time,user_id,answerRecord,score_num,is_put,is_pass) values " +
                        "(" + params.get("subject_id") + "," + params.get("licence_id") + "," +
                        params.get("start_time") + "," + params.get("end_time") + "," +
                        userBean.getUserid()
                        + "," + DatabaseUtils.sqlEscapeString(String.valueOf(params.get("answers"))) + "," + params.get("score") + "," +
                        "2," + params.get("is_pass") + ")");
            } else {
                String sql = "update  sub_score set is_put = 2 where start_time = "
                        + params.get("start_time") + " and subject_id=" + params.get("subject_id");
                DbManager.execSQL(sqLiteDatabase, sql);
            }
        } catch (Exception e) {
            // Unlike the success path, the exception text is included in the log.
            LogUtil.log("----》失败异常" + e.toString());
        } finally {
            if (cursor != null) {
                // Released here whether or not the write succeeded.
                cursor.close();
            }
        }
    }

    private void showGzDialog2() {
        // Local dialog built on the transparent style; only its close button dismisses it.
        final Dialog dialog = new Dialog(this, R.style.transcutestyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.gz_jcoach_dialog_layout_2, null);
        ImageView close_btn = (ImageView) dialogView.findViewById(R.id.vote_close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void showSMDialog() {
        // Single-button notice that closes itself when confirmed.
        new SYDialog.Builder(MainActivity.this)
                .setTitle("恭喜您")
                .setContent("您考试成绩已合格，请联系驾校打印证书")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
