/*
 * Plays a course's on-demand videos on a SurfaceView with the CC DWMediaPlayer, counts study
 * seconds while they play, and reports study records, face-verification steps and sign-out through
 * the presenter. initViews reads the study rules and intent extras, starts a one-second Timer that
 * posts to playerHandler, and asks for the course list. The list response builds the catalogue and
 * rule tabs and hands the first video to changeVideo. changeVideo and surfaceCreated each call
 * prepareAsync only when the other's precondition already holds, and onPrepared then starts
 * playback and seeks. Video switches from the catalogue arrive as ChangeVideoEvent and
 * verification results as VerifyEvent over EventBus. Both paths share the counters, isPrepared,
 * where, isVideoClick and isCommplte, which decide whether a submission response closes the
 * activity.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.event.VerifyEvent;
import cn.com.brivonia.gonglushigong.event.VideoStatusEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.MyApplication;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.bean.VerifyWhereUtil;
import cn.com.brivonia.gonglushigong.studyonline.bean.ChangeVideoEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.TXVideoPsignModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoChapterChildren;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoChapterModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoCourseJson;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoResultJson;
import cn.com.brivonia.gonglushigong.studyonline.fragment.ProjectListFragment;
import cn.com.brivonia.gonglushigong.studyonline.fragment.StudyRuleFragment;
import cn.com.brivonia.gonglushigong.studyonline.presenter.PlayerPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.PlayerView;
import cn.com.brivonia.gonglushigong.ui.CanMoveFloatingButton;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.TabLayoutUtil;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import demo.util.ParamsUtil;
import demo.view.PopMenu;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 点播的播放界面
 */
public class StudyPlayerActivity extends BaseActivity2<PlayerPresenter> implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, View.OnClickListener, PlayerView {


    @BindView(R.id.playerSurfaceView)
    SurfaceView playerSurfaceView;
    @BindView(R.id.playDuration)
    TextView playDuration;
    @BindView(R.id.skbProgress)
    SeekBar skbProgress;
    @BindView(R.id.videoDuration)
    TextView videoDuration;
    @BindView(R.id.videoIdText)
    TextView videoIdText;
    @BindView(R.id.definitionBtn)
    Button definitionBtn;
    @BindView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    @BindView(R.id.btnPlay)
    ImageView btnPlay;
    @BindView(R.id.playerTopLayout)
    LinearLayout playerTopLayout;
    @BindView(R.id.playerBottomLayout)
    LinearLayout playerBottomLayout;
    @BindView(R.id.bufferProgressBar)
    ProgressBar bufferProgressBar;
    @BindView(R.id.rl_play)
    RelativeLayout rl_play;
    @BindView(R.id.backPlayList)
    ImageView backPlayList;
    @BindView(R.id.layout_player_title)
    RelativeLayout layout_player_title;
    @BindView(R.id.btn_signOut)
    LinearLayout btn_signOut;
    @BindView(R.id.btn_full_signOut)
    CanMoveFloatingButton btn_full_signOut;
    @BindView(R.id.ll_signOut)
    LinearLayout ll_signOut;
    @BindView(R.id.tv_signOut_hint)
    TextView tv_signOut_hint;
    @BindView(R.id.tv_timer_duration)
    TextView tv_timer_duration;
    /**
     * 播放器
     */
    private DWMediaPlayer player;
    /**
     * Holder of playerSurfaceView; the definition switch hands it back to the player with
     * setDisplay after calling reset.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * True only from onPrepared until the next reset or stop in changeVideo, the definition menu
     * or surfaceDestroyed. Timer ticks, touches and the play button are ignored while it is false.
     */
    private boolean isPrepared = false;
    /**
     * Set by VerifyEvent type 7 so that onCompletion does not submit the last video a second time.
     */
    private boolean isLastVideoFinish;
    /******
     * 计时器时长判断
     *********/
    private Timer timer = new Timer();
    /**
     * Counted seconds since the last successful submission, sent as timer_duration. It starts at
     * -1 and onSubVideoSuccess resets it to -1, so after 30 counted ticks it reads 29.
     */
    private int timer_duration = -1;
    /**
     * Playback position in milliseconds, refreshed on every timer tick. It feeds the submitted
     * point, the trial limit and the saved resume point.
     */
    int currentPlayPosition;
    /**
     * Position in milliseconds saved when the surface is destroyed or the definition changes;
     * onPrepared seeks back to it.
     */
    int currentPosition;
    private TimerTask timerTask;
    /**
     * screenWidth only seeds layoutWidth in getScreenSizeParams, and both branches there overwrite
     * it.
     */
    int screenWidth, screenHeight;
    // 当前的屏幕大小
    private int currentScreenSizeFlag = 1;
    /**
     * 是否被冻结了
     */
    private boolean isFreeze = false;
    /***
     * 是否再播放状态
     *****/
    private Boolean isPlaying;
    /**
     * Indexed by currentScreenSizeFlag, which defaults to 1 ("100%"). Entries with a percent sign
     * scale the fitted video size, and index 0 keeps the whole layout area.
     */
    private final String[] screenSizeArray = {"满屏", "100%", "75%", "50%"};
    private Context context = this;


    @BindView(R.id.player_bottom_tabLayout)
    TabLayout player_bottom_tabLayout;
    @BindView(R.id.player_bottom_pager)
    ViewPager player_bottom_pager;
    /**
     * Pages of the bottom ViewPager, in the same order as titles.
     */
    private List<Fragment> list;
    /**
     * Tab labels read by MyAdapter.getPageTitle by page position, so they must follow the order of
     * list.
     */
    private String[] titles = new String[]{"目录", "规则"};
    /**
     * Seconds reported as point in the last submission; VideoStatusEvent carries it together with
     * subVideoId.
     */
    private int subDuration;
    private int subVideoId;
    @BindView(R.id.title_bar_name)
    TextView title_bar_name;
    @BindView(R.id.title_img_back)
    ImageView title_img_back;
    private UserModel userBean;
    /**
     * Together with is_pay >= 2 this selects recorded-study mode; without both the activity runs
     * in trial mode.
     */
    private boolean isLogin;
    /**
     * Set by VerifyEvent type 8. When true, even videos already marked finished count study time
     * and are submitted.
     */
    private boolean courseIsOver;
    private RuleModel ruleModel;
    /**
     * Location code for face verification. 2 marks the periodic check during play and 6 marks
     * sign-out, after which onFaceSuccess closes the activity.
     */
    private int where;
    /**
     * Study session id from the startBean extra, sent with every submission and verification
     * record.
     */
    private String uuid;
    private StartStudyModel startStudyBean;
    /**
     * Study seconds for the session, starting from the server's duration and raised by one per
     * counted tick. onBackClick compares it with log_duration_limit.
     */
    private int study_time;
    /**
     * Seconds counted on this screen, shown in tv_timer_duration.
     */
    private int current_study_time;
    /**
     * Seconds left before the daily limit, lowered by one per counted tick. Going below zero stops
     * play and shows hintLimitHours.
     */
    private int remain_duration;
    /**
     * Counted seconds since the last periodic verification, cleared once it exceeds vTime.
     */
    private int rember_time;
    /**
     * Verification type from the rule's playing setting. 0 turns periodic checks off, and
     * verifyStudy maps 1 and 4 to the two camera modes.
     */
    private int vType;
    /**
     * Interval in seconds between periodic verifications.
     */
    private int vTime;
    private VideoModel videoModel;
    private int total_duration;
    /**
     * Epoch seconds at which the current video started, sent as s_time and reset on every
     * changeVideo.
     */
    private long start_time;
    /**
     * Minimum study seconds before sign-out is offered; timeLessDialog shows it in whole minutes.
     */
    private int log_duration_limit;
    private int subject_id;
    private int licence_id;
    /**
     * 1 lets the user seek with the seek bar and horizontal scrolling on any video.
     */
    private int drag;
    private int stop;
    private int auto;
    private int start;
    /**
     * 1 means the server already has this video as finished. Its time is then not counted unless
     * courseIsOver is set.
     */
    private int is_finish;
    /**
     * Resume point in seconds used by onPrepared, forced to 0 for finished videos.
     */
    private int watchPoint;
    private int hoursLimit;
    /**
     * True only when the submission was triggered by playback completion; sendEventBus then posts
     * status 1 instead of status 3.
     */
    private boolean isCommplte;


    /**
     * Created in initPlayHander with the looper of the calling thread. It turns the Timer's
     * off-thread ticks into UI-side work and runs hidePlayRunnable.
     */
    private Handler playerHandler;
    /**
     * Hides the control bars, and setLayoutVisibility clears isDisplay. It is posted 5 s after the
     * bars are shown or touched.
     */
    private Runnable hidePlayRunnable = new Runnable() {
        @Override
        public void run() {
            setLayoutVisibility(View.GONE, false);
        }
    };
    /**
     * 视频是否点击标志
     **/
    boolean isVideoClick = false;
    int lastX = 0;
    int lastY = 0;
    private long startTime = 0, endTime = 0;

    /**
     * 试看比例（百分比）
     */
    private int try_watch = 10;

    /**
     * Saves a resume point only for unfinished videos played past one second. For example, 125400
     * ms stores point 125, and the whole VideoModel is written as JSON under a key built from
     * subject_id. onDestroy calls it before the player is released.
     */
    private void remberWatchWhere() {
        if (is_finish != 1 && currentPlayPosition > 1000) {
            videoModel.setPoint(currentPlayPosition / 1000);
            PreferenceUtils.setPrefString(context, PrefereStringUtil.watchTempProgress + subject_id, new Gson().toJson(videoModel));
        }
    }

    @Override
    protected void initViews() {
        demoApplication = MyApplication.getInstance();
        // Resets the application-wide DRM server before any stream is prepared.
        MyApplication.getDRMServer().reset();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setStatusBarBg(R.color.exam_blue);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.heightPixels - 50;
        screenHeight = dm.widthPixels;
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        detector = new GestureDetector(this, new MyGesture());
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        userBean = UserModel.getUserModel(context);

        // With no stored rule the fields keep 0. That turns periodic checks off and limits seeking
        // to finished videos when the course is not over.
        ruleModel = RuleModel.getRule(context);
        if (ruleModel != null) {
            vType = ruleModel.getPlaying();
            vTime = ruleModel.getCheck_interval();
            log_duration_limit = ruleModel.getLog_duration_limit();
            drag = ruleModel.getDrag();
            stop = ruleModel.getStop();
            auto = ruleModel.getOrder();
            start = ruleModel.getStart();
        }
        // Seconds, not milliseconds, as the server fields s_time and e_time expect the same unit.
        start_time = System.currentTimeMillis() / 1000;

        // initData must run before getCourseFrame because subject_id and licence_id come from the
        // extras. The timer runs from initPlayHander, but its ticks do nothing until a video is
        // prepared.
        initData();
        initView();
        initPlayHander();
        initPlayInfo();
        /**进入界面，加载目录**/
        getCourseFrame(subject_id + "");
    }

    /**
     * Assumes the launching intent carries extras. In recorded-study mode the startBean extra
     * supplies the session, and in trial mode the sign-out controls are hidden and no session
     * fields are set.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        subject_id = bundle.getInt("subject_id");
        licence_id = bundle.getInt("licence_id");
        if (isLogin && userBean.getIs_pay() >= 2) {
            ll_signOut.setVisibility(View.VISIBLE);
            tv_signOut_hint.setVisibility(View.VISIBLE);
            startStudyBean = (StartStudyModel) bundle.getSerializable("startBean");
            uuid = startStudyBean.getUuid();
            study_time = startStudyBean.getDuration();
            remain_duration = startStudyBean.getRemain_duration();
        } else {
            ll_signOut.setVisibility(View.GONE);
            tv_signOut_hint.setVisibility(View.GONE);
        }
    }

    /**
     * 获取点击事件eventbus
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentInteraction(ChangeVideoEvent event) {
        // The catalogue fragment posts this to switch videos. For a clicked switch, the partial
        // record is submitted before videoModel is replaced, because subVideo reads the outgoing
        // video. isVideoClick stays true so that the submission response does not close the
        // activity.
        boolean isClick = event.isClick;
        LogUtil.log("接收消息ffff");
        isVideoClick = isClick;
        if (isVideoClick) {
            if (courseIsOver || is_finish != 1) {
                isCommplte = false;
                LogUtil.log("-----接收消息------》播放完成提交学时");
                subVideo(false);
            }
        }
        videoModel = event.bean;
        // A null bean keeps the current video after any submission has been sent.
        if (videoModel == null) return;
        changeVideo(videoModel);
    }

    private void initView() {
        // Touches are swallowed until the video is prepared. After that, each one restarts the 5 s
        // auto-hide and goes to the gesture detector for taps, double taps and scroll-seeking.
        rl_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isPrepared) {
                    return true;
                }
                resetHideDelayed();
                detector.onTouchEvent(event);
                return true;
            }
        });
        rl_play.setLayoutParams(getLayoutParamsWithH(1.9F));

        rl_play.setClickable(true);
        rl_play.setLongClickable(true);
        rl_play.setFocusable(true);
        // Both time labels start at zero until onPrepared and the first tick fill them.
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));

        // The two sign-out buttons go to the activity's onClick. The other controls use
        // onClickListener, which also restarts the auto-hide.
        btn_signOut.setOnClickListener(this);
        btn_full_signOut.setOnClickListener(this);
        title_img_back.setOnClickListener(onClickListener);
        definitionBtn.setOnClickListener(onClickListener);
        iv_fullscreen.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
        backPlayList.setOnClickListener(onClickListener);

        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

    }

    private void initPlayHander() {
        // Handles one message per second from the TimerTask. Ticks that arrive before prepare, or
        // after the player is released, are dropped.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (player == null || !isPrepared) {
                    return;
                }
                currentPlayPosition = player.getCurrentPosition();
                int duration = player.getDuration();

                if (duration > 0) {
                    // Maps milliseconds onto the bar. For example, with a max of 100, position
                    // 30000 of duration 120000 gives 25.
                    long pos = skbProgress.getMax() * currentPlayPosition / duration;
                    playDuration.setText(ParamsUtil.millsecondsToStr(player.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);


                    // Study time is counted only in recorded-study mode while the player is
                    // actually playing, and only for videos that still count (course over or video
                    // not finished).
                    if (isLogin && userBean.getIs_pay() >= 2) {
                        if (player.isPlaying()) {
                            if (courseIsOver || is_finish != 1) {
                                timer_duration = timer_duration + 1;
                                rember_time += 1;
                                study_time += 1;
                                current_study_time += 1;
                                remain_duration -= 1;
                            }
                            tv_timer_duration.setText(ParamsUtil.millsecondsToStr2(current_study_time));
                        }
                        // These checks also run while paused. Passing the daily limit stops play
                        // and asks to quit or sign out; otherwise, once rember_time exceeds vTime
                        // (for example the 601st counted second with vTime 600), a partial record
                        // is sent and a verification starts.
                        if (courseIsOver || is_finish != 1) {
                            if (remain_duration < 0) {
                                stopTimeAndPlayer();
                                hintLimitHours();
                            } else if (vType != 0) {
                                if (rember_time > vTime) {
                                    watchPoint = currentPlayPosition / 1000;
                                    where = 2;
                                    rember_time = 0;
                                    isCommplte = false;
                                    subVideo(false);
                                    verifyStudy(vType);
                                }
                            }
                        }
                    } else {
                        // Users in trial mode are checked against the trial share on every tick.
                        hintUserWatchOver();
                    }
                }
            }
        };
        initTimerTask();
    }

    private void hintUserWatchOver() {
        // Trial limit in milliseconds: try_watch percent of the duration. For example, 10 % of
        // 600000 ms is 60000 ms. stopTimeAndPlayer cancels the Timer, so the dialog is raised
        // once.
        int trySecond = try_watch * player.getDuration() / 100;
        if (currentPlayPosition > trySecond) {
            stopTimeAndPlayer();
            new SYDialog.Builder(this).setTitle("温馨提示").setContent("欢迎使用公路工程安全网络教学平台，试看课程已结束！").setPositiveButton("返回", new IDialog.OnClickListener() {
                @Override
                public void onClick(IDialog dialog) {
                    finish();
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Only error, info and completion listeners are set here; surfaceCreated adds the prepared and
     * buffering listeners along with the display.
     */
    private void initPlayInfo() {
        isPrepared = false;
        player = new DWMediaPlayer();
        //设置是否自动播放，默认自动播放
        player.setAutoPlay(true);
        player.reset();
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        // Streams are read through the application's local DRM server on this port.
        player.setDRMServerPort(MyApplication.getDrmServerPort());
        surfaceHolder = playerSurfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    private WindowManager wm;

    /**
     * Portrait uses the full width and 2/5 of the display height, and landscape uses the whole
     * display. For percent entries the video is fitted keeping its aspect ratio and then scaled.
     * For example, 640x360 in 1080x768 gives ratio min(1.6875, 2.133), so 1080x608, and 75 %
     * yields 810x456. The chosen flag is stored as the current one.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int screenSizeFlag) {
        currentScreenSizeFlag = screenSizeFlag;
        // 判断横竖屏
        int layoutWidth = screenWidth;
        int layoutHeight = 0;
        if (isPortrait()) {
            layoutWidth = wm.getDefaultDisplay().getWidth();
            layoutHeight = wm.getDefaultDisplay().getHeight() * 2 / 5;
        } else {
            layoutWidth = wm.getDefaultDisplay().getWidth();
            layoutHeight = wm.getDefaultDisplay().getHeight();
        }
        String size = screenSizeArray[screenSizeFlag];
        if (size.indexOf("%") > 0) {
            int videoWidth = player.getVideoWidth();
            // Before the video size is known, 600x400 is used so the ratio math never divides by
            // zero.
            if (videoWidth == 0) {
                videoWidth = 600;
            }
            int videoHeight = player.getVideoHeight();
            if (videoHeight == 0) {
                videoHeight = 400;
            }
            int width;
            double height;
            // 小于屏幕按比例放大,大于按比例缩小
            if (videoWidth <= layoutWidth && videoHeight <= layoutHeight) {
                float ratio = Math.min(layoutWidth / (float) videoWidth, layoutHeight / (float) videoHeight);
                width = (int) Math.ceil(videoWidth * ratio);
                height = Math.ceil(videoHeight * ratio);
            } else {
                // For a video larger than the area, dividing by the larger ratio shrinks it to
                // fit. For example, 1920x1080 into 1080x768 divides by 1.777, giving 1080x608.
                float ratio = Math.max(videoWidth / (float) layoutWidth, videoHeight / (float) layoutHeight);
                width = (int) Math.ceil(videoWidth / ratio);
                height = Math.ceil(videoHeight / ratio);
            }
            // Scale is the text before the percent sign, for example "75", used as a percentage.
            int scale = ParamsUtil.getInt(size.substring(0, size.indexOf("%")));
            layoutWidth = width * scale / 100;
            layoutHeight = (int) height * scale / 100;
        }
        return new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        LogUtil.log("surfaceCreated");
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setDisplay(sh);


            surfaceCreated = true;
            if (videoModel != null) {
                MyApplication.getDRMServer().reset();
                player.prepareAsync();
            }
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
        sh.setFixedSize(width, height);
        LogUtil.log("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        LogUtil.log("surfaceDestroyed");
        if (player == null) {
            return;
        }
        if (isPrepared) {
            currentPosition = player.getCurrentPosition();
        }
        isPrepared = false;
        player.stop();
        player.reset();
    }


    /**
     * Cancelling the Timer stops all counting and checks until initTimerTask or reStartTimerTask
     * runs. Only a playing player is paused, so the play icon stays consistent.
     */
    private void stopTimeAndPlayer() {
        // 关闭定时器
        myTimercancel();
        if (player.isPlaying()) {
            player.pause();
            btnPlay.setImageResource(R.drawable.iv_play);
        }
    }

    /**
     * A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are nulled for
     * reStartTimerTask to recreate.
     */
    private void myTimercancel() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Schedules one tick immediately and then every second. The task runs on the Timer's own
     * thread, so it only posts to playerHandler and touches no views.
     */
    private void reStartTimerTask() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // 往Handler添加一个要被调用的一个任务
            timerTask = new TimerTask() {
                public void run() {
                    if (!isPrepared) {
                        return;
                    }
                    if (playerHandler != null) {
                        playerHandler.sendEmptyMessage(0);
                    }
                }
            };
        }
        // 开始计时
        timer.schedule(timerTask, 0, 1 * 1000);
    }

    /**
     * Cancelling first ensures that the schedule always goes to a fresh Timer and task.
     */
    private void initTimerTask() {
        myTimercancel();
        reStartTimerTask();
    }

    /**
     * Results of verification and course state. Type 2 ends a periodic check: success resumes play
     * and counting, failure closes. Type 6 closes. Type 7 follows the last video and starts
     * sign-out verification with where 6. Type 8 marks the course as over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VerifyEvent event) {
        if (event == null) return;
        switch (event.type) {
            case 2:
                if (event.isSuccess) {
                    changePlayStatus();
                    initTimerTask();
                } else {
                    finish();
                }
                break;
            case 6:
                finish();
                break;
            case 7:
                LogUtil.log("最后一个视频播放完成");
                where = 6;
                isLastVideoFinish = true;
                verifyStudy(ruleModel.getLogout());
                break;
            case 8:
                courseIsOver = true;
                break;
        }
    }

    /**
     * Sets isVideoClick so that a pending submission's response does not close the activity. Types
     * 1 and 4 open the camera in modes 1 and 2. Any other type skips the camera: at sign-out the
     * end step is recorded directly, and at a periodic check nothing more happens and play
     * continues.
     */
    private void verifyStudy(int type) {
        isVideoClick = true;
        switch (type) {
            case 1:
                startToCameraAct(1, where);
                break;
            case 4:

                startToCameraAct(2, where);
                break;
            default:
                if (where == 6) {
                    stopTimeAndPlayer();
                    // Verify type 0 and an empty image record the sign-out without a photo.
                    // onFaceSuccess then closes the activity because where is 6.
                    newRecordLimit(VerifyWhereUtil.end, 0, VerifyWhereUtil.daily_end, "");
                }
                break;
        }
    }

    /**
     * Needs a current videoModel, whose id is sent as course_id. Where stays the code chosen by
     * the caller, so the verification screen can report which check it was.
     */
    private void startToCameraAct(int type, int where) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("where", where);
        bundle.putString("uuid", uuid);
        bundle.putInt("course_id", videoModel.getVideo_id());
        bundle.putInt("subject_id", subject_id);
        bundle.putBoolean("isExamHandler", false);
        bundle.putInt("licence_id", licence_id);
        UIManager.turnToAct(context, FaceDetect2Activity_.class, bundle);
    }


    /**
     * Shown when study_time has not passed log_duration_limit; the limit appears in whole minutes,
     * for example 1800 s as 30. "是" only dismisses, leaving the player as onBackClick left it. "否"
     * submits a partial record when time counts, or closes at once when there is nothing to
     * record.
     */
    private void timeLessDialog() {
        new SYDialog.Builder(this).setTitle("提示").setContent("未满" + log_duration_limit / 60 + "分钟，不能签退！继续学习？").setPositiveButton("是", new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                dialog.dismiss();
            }
        }).setNegativeButton("否", new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                dialog.dismiss();
                if (courseIsOver || is_finish != 1) {
                    isCommplte = false;
                    subVideo(false);
                } else {
                    finish();
                }
            }
        }).show();
    }

    /**
     * 再接再厉，继续学习
     * 是：继续播放。否：签退
     */
    private void isSignOutDialog() {
        // onBackClick has already toggled the player, so "是" toggles it back. "否，签退" records the
        // partial time first and then starts the sign-out verification with where 6.
        new SYDialog.Builder(this).setTitle("提示").setContent("再接再厉，继续学习？").setPositiveButton("是", new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                changePlayStatus();
                dialog.dismiss();
            }
        }).setNegativeButton("否，签退", new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                dialog.dismiss();
                where = 6;
                isCommplte = false;
                if (courseIsOver || is_finish != 1) {
                    subVideo(false);
                }
                verifyStudy(ruleModel.getLogout());
            }
        }).show();
    }

    /**
     * 时长超过限制
     */
    private void hintLimitHours() {
        // "退出" clears isVideoClick so the submission's success response closes the activity. "签退"
        // submits and then starts sign-out verification, which sets isVideoClick again, so closing
        // comes from the sign-out result instead.
        new SYDialog.Builder(this).setTitle("提示").setContent("您今日学时已达上限，今日不能继续学习，是否签退？").setPositiveButton("退出", new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                dialog.dismiss();
                isCommplte = false;
                isVideoClick = false;
                subVideo(false);
            }
        }).setNegativeButton("签退", new IDialog.OnClickListener() {
            @Override
            public void onClick(IDialog dialog) {
                dialog.dismiss();
                where = 6;
                isCommplte = false;
                subVideo(false);
                verifyStudy(ruleModel.getLogout());
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        if (isPortrait()) {
            onBackClick();
        } else {
            changeToPortrait();
        }
    }

    /**
     * 切换视频
     */
    private void changeVideo(VideoModel videoModel) {
        // Sets up the new video, hides the controls, shows the buffering spinner and restarts the
        // timer. It resets the player and sets the play info, and prepares only if the surface
        // already exists; otherwise surfaceCreated does. Positions are cleared so that only the
        // server resume point applies.
        if (videoModel == null) {
            return;
        }
        this.videoModel = videoModel;
        start_time = System.currentTimeMillis() / 1000;
        is_finish = videoModel.getIs_finish();
        // A finished video restarts from the beginning; an unfinished one resumes at its stored
        // point in seconds.
        if (is_finish == 1) {
            watchPoint = 0;
        } else {
            watchPoint = videoModel.getPoint();
        }
        videoIdText.setText(videoModel.getCourse_name());
        this.isPrepared = false;
        setLayoutVisibility(View.GONE, false);
        bufferProgressBar.setVisibility(View.VISIBLE);
        currentPosition = 0;
        currentPlayPosition = 0;
        initTimerTask();
        current_study_time -= 1;
        player.pause();
        player.stop();
        player.reset();
        // 15 is the value onPrepared maps to "流畅", so each new video starts at the lowest
        // definition.
        player.setDefaultDefinition(15);
        player.setVideoPlayInfo(this.videoModel.getCc_id(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", null, this);
        if (surfaceCreated) {
            MyApplication.getDRMServer().reset();
            player.prepareAsync();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        isChangeDefinit = false;
        if (!isFreeze && (isPlaying == null || isPlaying)) {
            player.start();
            btnPlay.setImageResource(R.drawable.iv_pause);
        }

        if (watchPoint > 0) {
            player.seekTo(watchPoint * 1000);
        }
        if (currentPosition > 0) {
            player.seekTo(currentPosition);
        }

        // Maps menu labels to CC definition values and is rebuilt on every prepare; the popup is
        // rebuilt with it.
        definitionMap = new HashMap<String, Integer>();
        definitionMap.put("流畅", 15);
        definitionMap.put("清晰", 10);
        definitionMap.put("高清", 20);
        initDefinitionPopMenu();

        bufferProgressBar.setVisibility(View.GONE);
        // Layout depends on the video size, which is only known after prepare.
        setSurfaceViewLayout();
        videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
    }

    private Map<String, Integer> definitionMap;
    private PopMenu definitionMenu;
    // 当前的视频清晰度
    private int currentDefinition = 0;
    private boolean firstInitDefinition = true;
    private String[] definitionArray;

    /**
     * True while the player is torn down for a definition change; onCompletion ignores completions
     * during that window.
     */
    private boolean isChangeDefinit = false;

    private void initDefinitionPopMenu() {
        // 初始化默认的清晰度
        if (definitionMap.size() > 1 && firstInitDefinition) {
            currentDefinition = 0;
            firstInitDefinition = false;
        }
        definitionMenu = new PopMenu(this, R.drawable.popup, currentDefinition);
        definitionArray = new String[]{"流畅", "清晰", "高清"};
        definitionMenu.addItems(definitionArray);
        definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The play state and position are saved before reset so onPrepared can restore
                // them. The stream is disconnected from the DRM server before the reset and the
                // server is reset afterwards, as for a fresh video, and setDefinition then loads
                // the new stream.
                isChangeDefinit = true;
                try {
                    currentDefinition = position;
                    int definition = definitionMap.get(definitionArray[position]);
                    definitionBtn.setText(definitionArray[position]);
                    if (isPrepared) {
                        currentPosition = player.getCurrentPosition();
                        if (player.isPlaying()) {
                            isPlaying = true;
                        } else {
                            isPlaying = false;
                        }
                    }
                    isPrepared = false;
                    setLayoutVisibility(View.GONE, false);
                    bufferProgressBar.setVisibility(View.VISIBLE);
                    MyApplication.getDRMServer().disconnectCurrentStream();
                    player.reset();
                    MyApplication.getDRMServer().reset();
                    player.setDisplay(surfaceHolder);
                    player.setDefinition(getApplicationContext(), definition);
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
            }
        });
    }

    private void setSurfaceViewLayout() {
        // Centered in rl_play at the size chosen by the current screen-size flag.
        RelativeLayout.LayoutParams lp = getScreenSizeParams(currentScreenSizeFlag);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerSurfaceView.setLayoutParams(lp);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // The buffering percent goes straight into secondary progress, so it lines up with the
        // playing progress when the bar's max is 100.
        skbProgress.setSecondaryProgress(percent);
    }

    /**
     * Whether the control bars are shown; single taps toggle it and hidePlayRunnable clears it.
     */
    private boolean isDisplay = false;

    private void changeToPortrait() {
        // Shrinks the player back to the full window width and a height of window height divided
        // by 1.9, rounded. It hides the floating sign-out button and requests portrait
        // orientation.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        btn_full_signOut.setVisibility(View.GONE);
        rl_play.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, Math.round(screenHeight / 1.9F)));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        // Does nothing until the duration is known, so controls stay hidden while loading. Showing
        // them arms the 5 s auto-hide; hiding cancels it.
        if (player == null) {
            return;
        }
        if (player.getDuration() <= 0) {
            return;
        }
        playerHandler.removeCallbacks(hidePlayRunnable);
        this.isDisplay = isDisplay;
        if (isDisplay) {
            playerHandler.postDelayed(hidePlayRunnable, 5000L);
        }

        playerTopLayout.setVisibility(visibility);
        playerBottomLayout.setVisibility(visibility);
    }


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.log(what + "<--------------->" + extra);
        // Handled here: under the MediaPlayer contract, returning false would let onCompletion
        // follow the error and submit the unwatched video as finished.
        return true;
    }

    /**
     * Horizontal scroll accumulated since the last touch down, in pixels; onScroll turns it into a
     * seek offset.
     */
    private float scrollTotalDistance;
    private GestureDetector detector;

    /**
     * 重置自动隐藏的handler
     */
    private void resetHideDelayed() {
        // Posts again even when the bars are already hidden; hiding twice changes nothing.
        playerHandler.removeCallbacks(hidePlayRunnable);
        playerHandler.postDelayed(hidePlayRunnable, 5000L);
    }

    /**
     * Ignored during a definition change or before prepare. A finished video, when the course is
     * not over, is not submitted: status 1 is posted at once. Otherwise, unless the last-video
     * sign-out has begun, counting stops and the video is submitted as finished, with status 1
     * posted from the success response.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.log("------播放完成-----》状态" + isLastVideoFinish + "isPrepared" + isPrepared + "isChangeDefinit" + isChangeDefinit);
        if (!isChangeDefinit) {
            if (isPrepared) {
                isCommplte = true;
                if (!courseIsOver && is_finish == 1) {
                    subVideoId = videoModel.getVideo_id();
                    subDuration = videoModel.getDuration();
                    sendEventBus(true);
                } else {
                    LogUtil.log("-----------》状态" + isLastVideoFinish);
                    if (!isLastVideoFinish) {
                        myTimercancel();
                        LogUtil.log("-----------》播放完成提交学时");
                        subVideo(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_full_signOut:
                onBackClick();
                break;
            case R.id.btn_signOut:
                onBackClick();
                break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any control press keeps the bars visible for another 5 s.
            resetHideDelayed();
            switch (v.getId()) {
                case R.id.title_img_back:
                case R.id.backPlayList: {
                    if (isPortrait()) {
                        onBackClick();
                    } else {
                        changeToPortrait();
                    }
                    break;
                }
                case R.id.definitionBtn: {
                    definitionMenu.showAsDropDown(v);
                    break;
                }
                case R.id.iv_fullscreen: {//全屏
                    // The container fills the parent before the rotation request;
                    // onConfigurationChanged then sets the fullscreen flag, the icon and the
                    // surface size.
                    if (isPortrait()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_play.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        rl_play.setLayoutParams(layoutParams);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        changeToPortrait();
                    }
                    break;
                }
                case R.id.btnPlay: {
                    // Play and pause are ignored until prepared, because start on an unprepared
                    // player cannot play.
                    if (!isPrepared) {
                        break;
                    }
                    changePlayStatus();
                    break;
                }
            }
        }
    };

    private void changePlayStatus() {
        // Only the player and the icon change; the isPlaying field is updated only by onPause and
        // the definition menu.
        if (player.isPlaying()) {
            player.pause();
            btnPlay.setImageResource(R.drawable.iv_play);
        } else {
            player.start();
            btnPlay.setImageResource(R.drawable.iv_pause);
        }
    }

    /**
     * Converts bar progress to milliseconds while dragging and seeks once on release. For example,
     * with a max of 100, 40 of 600000 ms is 240000 ms. Seeking is allowed when drag is 1, or for
     * finished videos while the course is not over. Otherwise the thumb stays where it was left
     * until the next tick moves it back.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (drag == 1) {
                player.seekTo(progress);
                playerHandler.postDelayed(hidePlayRunnable, 5000L);
            } else if (!courseIsOver && is_finish == 1) {
                player.seekTo(progress);
                playerHandler.postDelayed(hidePlayRunnable, 5000L);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            playerHandler.removeCallbacks(hidePlayRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {
            progress = pos * player.getDuration() / seekBar.getMax();
        }
    };

    /**
     * Gesture handling for the player area; only scroll, double tap, single tap and down add
     * behavior.
     */
    private class MyGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (drag == 1) {
                if (!isDisplay) {
                    setLayoutVisibility(View.VISIBLE, true);
                }
                scrollTotalDistance += distanceX;
                float total = player.getDuration();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                float width = wm.getDefaultDisplay().getWidth() * 0.75F;
                float scrollPosition = scrollCurrentPosition - scrollTotalDistance * total / width;
                if (scrollPosition < 0) {
                    scrollPosition = 0;
                } else if (scrollPosition > total) {
                    scrollPosition = total;
                }
                player.seekTo((int) scrollPosition);
                playDuration.setText(ParamsUtil.millsecondsToStr((int) scrollPosition));
                int pos = (int) (skbProgress.getMax() * scrollPosition / total);
                skbProgress.setProgress(pos);

            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        /**
         * Position at touch down; each scroll seeks relative to it, not to the moving position.
         */
        private float scrollCurrentPosition;

        @Override
        public boolean onDown(MotionEvent e) {
            scrollTotalDistance = 0;
            scrollCurrentPosition = player.getCurrentPosition();
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isDisplay) {
                setLayoutVisibility(View.VISIBLE, true);
            }
            changePlayStatus();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (player.isPlaying()) {
                    bufferProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgressBar.setVisibility(View.GONE);
                break;
        }
        return false;
    }


    /**
     * Any orientation other than landscape, including undefined, counts as portrait.
     */
    private boolean isPortrait() {
        return getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Surface是否已创建
     */
    boolean surfaceCreated = false;

    @Override
    public void onResume() {
        if (isFreeze) {
            isFreeze = false;
            if (isPrepared) {
                player.start();
            }
        } else {
            if (isPlaying != null && isPlaying) {
                if (isPrepared) {
                    player.start();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (isPrepared) {
            isPlaying = player.isPlaying();
            player.pause();
        } else {
            isFreeze = true;
        }
        super.onPause();
    }

    @Override
    public PlayerPresenter createPresenter() {
        return new PlayerPresenter(this);
    }


    private MyApplication demoApplication;

    @Override
    protected void onDestroy() {
        remberWatchWhere();
        myTimercancel();
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler = null;

        if (null != player) {
            player.reset();
            player.release();
            player = null;
        }
        MyApplication.getDRMServer().disconnectCurrentStream();
        super.onDestroy();

        EventBus.getDefault().post(new MessageEvent(5));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPrepared) {

            setLayoutVisibility(View.GONE, false);
            setLayoutVisibility(View.VISIBLE, true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            iv_fullscreen.setImageResource(R.drawable.iv_full_screen);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            iv_fullscreen.setImageResource(R.drawable.fullscreen_close);
        }
        setSurfaceViewLayout();
    }

    /**
     * 设置ViewPager
     */
    private void initViewPager(VideoResultJson resultJson) {
        // The server's trial percentage replaces the default of 10. The first video is the last
        // watched one if the course names one, or else the first unfinished video.
        try_watch = resultJson.getTry_watch();
        VideoCourseJson courseBean = resultJson.getCourse();
        total_duration = courseBean.getPeriod();

        VideoModel lastVideo = courseBean.getLast_video();
        if (lastVideo == null) {
            lastVideo = getFirstInFinishVideo(resultJson.getCourse());
        }
        LogUtil.log("-------getTry_watch-------->" + resultJson.getTry_watch());
        LogUtil.log("-------lastVideo-------->" + lastVideo.toString());
        list = new ArrayList<>();
        list.add(ProjectListFragment.newInstance(courseBean));
        list.add(StudyRuleFragment.newInstance());
        StudyPlayerActivity.MyAdapter adapter = new StudyPlayerActivity.MyAdapter(getSupportFragmentManager(), list);
        // A limit of 2 keeps both pages alive. setupWithViewPager is called before the adapter is
        // set, and the TabLayout then fills its tabs from the adapter.
        player_bottom_pager.setOffscreenPageLimit(2);
        player_bottom_tabLayout.setupWithViewPager(player_bottom_pager);
        player_bottom_tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayoutUtil.setTabWidth(player_bottom_tabLayout, 10);
        player_bottom_pager.setAdapter(adapter);
        //初始化第一个视频
        changeVideo(lastVideo);
    }

    private VideoModel getFirstInFinishVideo(VideoCourseJson courseBean) {
        // Flattens chapters, then sections, then videos in list order, skipping null chapters,
        // sections and video lists. It returns the first video not marked finished, or the first
        // video when all are finished.
        List<VideoChapterModel> course_list = courseBean.getCourse_list();
        List<VideoModel> videoList = new ArrayList<>();
        if (course_list != null) {
            for (int i = 0; i < course_list.size(); i++) {
                VideoChapterModel chapter = course_list.get(i);
                if (chapter != null) {
                    ArrayList<VideoChapterChildren> children = chapter.getChildren();
                    if (children == null) continue;
                    for (int j = 0; j < children.size(); j++) {
                        VideoChapterChildren videoChapterChildren = children.get(j);
                        if (videoChapterChildren != null) {
                            ArrayList<VideoModel> videoModels = videoChapterChildren.getChildren();
                            if (videoModels == null) continue;
                            videoList.addAll(videoModels);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < videoList.size(); i++) {
            VideoModel videoModel = videoList.get(i);
            if (videoModel.getIs_finish() != 1) {
                return videoModel;
            }
        }

        return videoList.get(0);
    }

    /**
     * The catalogue and rule pages come from the list passed in.
     */
    class MyAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        private List<Fragment> list;

        public MyAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            removeFragment(container, position);
            return super.instantiateItem(container, position);
        }

        /**
         * 删除Fragment
         */
        private void removeFragment(@NonNull ViewGroup container, int position) {
            //根据ViewPager的ID和位置拿到对应的Fragment
            String tag = getFragmentTag(container.getId(), position);
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null)
                return;
            //移除Fragment
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            // Runs the removal immediately; otherwise super.instantiateItem could still find the
            // old fragment by its tag.
            fm.executePendingTransactions();
        }

        /**
         * 利用反射机制得到Fragment的tag
         */
        private String getFragmentTag(int viewId, int index) {
            // Calls FragmentPagerAdapter's private makeFragmentName to get the same tag the
            // adapter gives its pages.
            try {
                Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
                Method method = cls.getDeclaredMethod("makeFragmentName", int.class, long.class);
                method.setAccessible(true);
                return (String) method.invoke(this, viewId, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and re-create pages whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }
    }

    private void subVideo(boolean finish) {
        // Sends a record only in recorded-study mode. For a finished video the point is the full
        // duration; otherwise it is the seconds played, for example 125400 ms becomes 125. Times
        // are epoch seconds. The success response reaches onSubVideoSuccess.
        if (isLogin && userBean.getIs_pay() >= 2) {
            if (videoModel == null) {
                showToast(this, "视频数据异常");
                return;
            }
            subVideoId = videoModel.getVideo_id();
            Map<String, String> params = new HashMap<>();
            params.put("uuid", uuid);
            params.put("term", "" + userBean.getTerm());
            params.put("video_id", subVideoId + "");
            params.put("subject_id", "" + subject_id);
            params.put("period", "" + videoModel.getPeriod());
            params.put("duration", "" + videoModel.getDuration());
            params.put("s_time", start_time + "");
            params.put("e_time", (System.currentTimeMillis() / 1000) + "");

            if (finish) {
                subDuration = videoModel.getDuration();
                params.put("is_finish", "1");
            } else {
                subDuration = (int) (currentPlayPosition / 1000);
                params.put("is_finish", "2");
            }
            params.put("point", subDuration + "");
            params.put("total_duration", "" + total_duration);
            params.put("cata_id", userBean.getCata_id() + "");
            params.put("timer_duration", timer_duration + "");
            params.put("is_exam_duration", "0");
            presenter.subVideo(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
        }
    }

    private void sendEventBus(boolean success) {
        // A completion submission posts status 1. A partial one posts status 3 and closes the
        // activity unless a switch or verification set isVideoClick, which is consumed here. A
        // failure shows a toast, posts status 2 and closes.
        if (success) {
            if (isCommplte) {
                EventBus.getDefault().post(new VideoStatusEvent(1, isCommplte, subVideoId, subDuration));
            } else {
                EventBus.getDefault().post(new VideoStatusEvent(3, isCommplte, subVideoId, subDuration));
                if (isVideoClick) {
                    isVideoClick = false;
                } else {
                    finish();
                }
            }
        } else {
            showToast(this, "学时记录失败");
            EventBus.getDefault().post(new VideoStatusEvent(2, isCommplte, subVideoId, subDuration));
            finish();
        }
    }

    /**
     * 获取课程列表
     */
    private void getCourseFrame(String subject_id) {
        // Requests the catalogue for this user's region, school, term and licence; the result goes
        // to onGetVideoListSucc.
        Map<String, String> params = new HashMap<>();
        params.put("province_id", userBean.getProvince_id() + "");
        params.put("city_id", userBean.getCity_id() + "");
        params.put("jiaxiao_id", userBean.getJiaxiao_id() + "");
        params.put("appid", userBean.getUser_source());
        params.put("term", "" + userBean.getTerm());
        params.put("licence_id", "" + licence_id);
        params.put("subject_id", subject_id);
        presenter.getVideoList(params, GetMapParams.getHeaderMap(params, context));
    }

    /**
     * 提交人脸验证记录
     */

    private void newRecordLimit(String step, int verifyType, String position, String image) {

        // Records a verification step for the current session and video, so ruleModel and
        // videoModel must be set. The presenter's success arrives in onFaceSuccess.
        Map<String, String> params = new HashMap<>();
        params.put("step", step);
        params.put("verify_type", verifyType + "");
        params.put("position", position);
        params.put("subject_id", subject_id + "");

        params.put("image", image);
        params.put("duration_limit", ruleModel.getDuration_limit() + "");
        params.put("term", "" + userBean.getTerm());
        params.put("uuid", uuid);
        params.put("course_id", videoModel.getVideo_id() + "");
        params.put("is_exam_duration", "0");
        presenter.faceDetect(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
    }

    @Override
    public void onGetVideoPsignSuccess(TXVideoPsignModel txVideoPsignModel) {

    }

    @Override
    public void onSubVideoSuccess(String data) {
        // -1 restarts the count, so the first counted tick after a submission reads 0.
        timer_duration = -1;
        sendEventBus(true);
    }

    @Override
    public void onGetVideoListSucc(VideoResultJson resultJson) {
        initViewPager(resultJson);
    }

    @Override
    public void onFaceSuccess(StartStudyModel startStudyModel) {
        LogUtil.log(where + "" + "------onFaceSuccess------>" + startStudyModel.toString());
        if (where == 6) {
            finish();
        } else {
            changePlayStatus();
            reStartTimerTask();
        }

    }

    private void onBackClick() {
        // In recorded-study mode with a video loaded, playback is toggled, which pauses it if it
        // was playing, and a dialog is chosen. For example, with a limit of 2700 s and study_time
        // 3000, sign-out is offered; at or below 2700, timeLessDialog is shown. In trial mode, or
        // with no video, the activity simply closes.
        if (isLogin && userBean.getIs_pay() >= 2) {
            if (videoModel != null) {
                changePlayStatus();
                if (study_time > log_duration_limit) {
                    isSignOutDialog();
                } else {
                    timeLessDialog();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
