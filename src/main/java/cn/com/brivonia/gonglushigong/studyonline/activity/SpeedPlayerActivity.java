/*
 * Plays one course video at a time through a TextureView and, for logged-in users with is_pay of 2
 * or more, meters study time and reports it. initViews reads the stored rules and intent extras,
 * builds the player, starts a one-second Timer that posts to playerHandler, and requests the
 * course list; onGetVideoListSucc builds the tabs and calls changeVideo, which resets and prepares
 * the player. Each tick on the main thread moves the progress bar, saves the playback point to a
 * local SQLite table and, while the video counts, advances the counters and triggers random
 * verification or the daily-limit dialog. Submissions go through the presenter from subVideo, and
 * onSubVideoSuccess routes the outcome through sendEventBus, which may close the screen.
 * Verification and sign-out travel through VerifyEvent, the face-detect screen and onFaceSuccess.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.bokecc.sdk.mobile.play.InitializeManager;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import demo.util.ParamsUtil;
import demo.util.VideoDbManager;
import demo.view.PopMenu;
import demo.view.SelectSpeed;
import demo.view.SelectSpeedDialog;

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

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Serves as its own listener for the player's buffering, info, prepared, error and completion
 * callbacks, for button clicks, for the presenter's PlayerView results and for the TextureView
 * surface lifecycle.
 */
public class SpeedPlayerActivity extends BaseActivity2<PlayerPresenter> implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener, View.OnClickListener, PlayerView, TextureView.SurfaceTextureListener {

    /**
     * Used to read the display size when sizing the video surface.
     */
    private WindowManager wm;
    /**
     * Fed only from rl_play's touch listener, and only after the player is prepared.
     */
    private GestureDetector detector;
    private DWIjkMediaPlayer player;
    /**
     * Set in onPrepared and cleared whenever the stream is rebuilt (initPlayInfo, changeVideo, a
     * definition switch); ticks, touches and the play button do nothing while it is false.
     */
    private boolean isPrepared = false;
    /**
     * Replaced rather than reused: myTimercancel nulls it and reStartTimerTask builds a new one,
     * because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Starts at -1, grows by one on each counted tick, is sent as timer_duration by subVideo and
     * goes back to -1 after a successful submission.
     */
    private int timer_duration = -1;
    private UserModel userBean;
    private boolean isLogin;
    /**
     * Video id and point last reported, carried into the VideoStatusEvent that sendEventBus posts.
     */
    private int subVideoId;
    private int subDuration;
    private int licence_id;

    /**
     * Seconds counted on this screen, shown in tv_timer_duration.
     */
    private int current_study_time;
    int screenWidth;
    int screenHeight;
    private Surface surface;
    /**
     * Taken from the startBean extra and sent with every submission and verification record.
     */
    private String uuid;
    private RuleModel ruleModel;
    //随机验证方式，0 表示关闭
    private int vType;
    //随机验证间隔
    private int vTime;
    //签退所需的最短学习时长（秒）
    private int log_duration_limit;
    /**
     * Seconds counted since the last random verification; reset to 0 when one fires.
     */
    private int rember_time;
    /**
     * Copied from the current video in changeVideo; 1 means the video was already finished, so its
     * ticks count only once courseIsOver is set.
     */
    private int is_finish;
    /**
     * Starts at the startBean duration and grows per counted tick; onBackClick compares it with
     * log_duration_limit.
     */
    private int study_time;
    //随机验证位置
    private int where;
    //是否可拖拽
    private int drag;
    //是否可暂停
    private int stop;
    //是否自动播放下一个
    private int auto;
    private int start;
    /**
     * Index into screenSizeArray; the default 1 picks the 100% entry.
     */
    private int currentScreenSizeFlag = 1;
    /**
     * Set when the screen pauses before the player is prepared, so onResume starts playback on its
     * own.
     */
    private boolean isFreeze = false;
    /**
     * The first label has no percent sign and keeps the whole box; the others scale the
     * aspect-fitted size by their percentage.
     */
    private final String[] screenSizeArray = new String[]{"满屏", "100%", "75%", "50%"};
    private Context context = SpeedPlayerActivity.this;
    private Handler playerHandler;
    /**
     * Posted 5000 ms after the controls are shown, to hide them again.
     */
    private Runnable hidePlayRunnable = new Runnable() {
        @Override
        public void run() {
            setLayoutVisibility(View.GONE, false);
        }
    };
    /**
     * Tab titles read by MyAdapter.getPageTitle, one per page.
     */
    private String[] titles = new String[]{"目录", "规则",};
    private VideoModel videoModel;
    /**
     * True when a submission comes from switching videos or from verification; sendEventBus then
     * clears it instead of closing the screen.
     */
    boolean isVideoClick = false;
    /**
     * Seconds of study left today from startBean; drops by one per counted tick, and below zero
     * playback stops and hintLimitHours opens.
     */
    private int remain_duration;
    /**
     * Set by VerifyEvent type 7; onCompletion then skips its own completion submission.
     */
    private boolean isLastVideoFinish;
    /**
     * 是否播放完成
     */
    private boolean isCommplte;
    /**
     * Null until the first pause or definition switch; onPrepared treats null as "keep playing".
     */
    private Boolean isPlaying;
    int lastX = 0;
    int lastY = 0;
    /**
     * Epoch seconds when the current video was loaded, sent as s_time.
     */
    private long start_time;
    private int hoursLimit;
    /**
     * Set by VerifyEvent type 8; from then on ticks count even for videos already finished.
     */
    private boolean courseIsOver;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Seconds to seek to after preparation, set from the saved point in changeVideo or from the
     * position at a random verification.
     */
    private long watchPoint;
    /**
     * Writable database whose video_progress rows hold a point in seconds per cc_id, subject_id
     * and user_id.
     */
    private SQLiteDatabase dbManager;
    /**
     * Saved point in seconds read from video_progress.
     */
    private int lastPlayPosition;
    /**
     * Percentage of a video's duration a non-paying user may watch; the server value replaces it
     * in initViewPager.
     */
    private int try_watch = 10;
    private boolean firstInitDefinition = true;
    // 0 流畅  1 清晰 2 高清
    private int currentDefinition = 0;
    /**
     * True from a definition pick until onPrepared, so the completion fired by the player reset is
     * ignored.
     */
    private boolean isChangeDefinit = false;
    private int subject_id;
    /**
     * Maps each definition label to the code handed to player.setDefinition; rebuilt on every
     * preparation.
     */
    private Map<String, Integer> definitionMap;
    private String definitionArray[];

    ProgressBar bufferProgressBar;
    TextView tv_timer_duration;
    TextView tv_signOut_hint;
    TextureView playerSurfaceView;
    CanMoveFloatingButton btn_full_signOut;
    RelativeLayout layout_player_title;
    TextView videoIdText;
    RelativeLayout rl_play;
    LinearLayout playerTopLayout;
    LinearLayout playerBottomLayout;
    ImageView btnPlay;
    TextView playDuration;
    TextView videoDuration;
    SeekBar skbProgress;
    Button definitionBtn;
    LinearLayout ll_signOut;
    Button btn_speed;
    ImageView iv_fullscreen;

    TextView title_bar_name;
    ImageView title_img_back;
    ViewPager player_bottom_pager;
    TabLayout player_bottom_tabLayout;
    ImageView backPlayList;
    LinearLayout btn_signOut;

    private boolean isclick;
    /**
     * Playback position in milliseconds, refreshed on each tick and used for saving points and
     * submissions.
     */
    long currentPlayPosition;
    /**
     * Position in milliseconds captured at a definition switch and sought to after re-preparation;
     * 0 otherwise.
     */
    long currentPosition;

    private PopMenu definitionMenu;

    private TimerTask timerTask;
    /**
     * Course period from the server, sent as total_duration.
     */
    private int total_duration;
    private StartStudyModel startStudyBean;

    /**
     * Fills lastPlayPosition with the saved point in seconds for the current video, subject and
     * user. It yields 0 when the video is already finished, the database is closed, no row matches
     * or the query throws; only the first matching row is read.
     */
    private void getLastVideoPostion() {
        if (videoModel != null && videoModel.getIs_finish() != 1) {
            if (dbManager != null && dbManager.isOpen()) {
                Cursor cursor = null;
                try {
                    // 转义单引号，防止拼接 SQL 出错
                    String ccId = String.valueOf(videoModel.getCc_id()).replace("'", "''");
                    String sql = "SELECT * FROM video_progress WHERE cc_id ='" + ccId + "'" +
                            " AND subject_id=" + subject_id + " AND user_id=" + userBean.getUserid();
                    LogUtil.log("---sql------->" + sql);
                    cursor = dbManager.rawQuery(sql, null);
                    // On a fresh cursor moveToNext moves to the first row and returns false when
                    // the query matched nothing.
                    if (cursor.moveToNext()) {
                        // 存在数据
                        lastPlayPosition = cursor.getInt(cursor.getColumnIndex("point"));
                    } else {
                        lastPlayPosition = 0;
                    }
                } catch (SQLException e) {
                    lastPlayPosition = 0;
                    LogUtil.log(e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                lastPlayPosition = 0;
            }
            LogUtil.log("---------->" + lastPlayPosition);
        } else {
            lastPlayPosition = 0;
        }
    }

    /**
     * The order matters: the SDK and DRM server are set up before the player exists, the rule
     * fields before any tick can read them, and initData must set subject_id and licence_id before
     * getCourseFrame sends them. The timer starts in initPlayHander before initPlayInfo creates
     * the player, which the tick handler tolerates by returning on a null player.
     */
    @Override
    protected void initViews() {
        InitializeManager.getInstance(MyApplication.getInstance()).initialize();
        MyApplication.getDRMServer().reset();
        // Keeps the screen awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarBg(R.color.exam_blue);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.heightPixels - 50;
        screenHeight = dm.widthPixels;
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        detector = new GestureDetector(this, new MyGesture());
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        userBean = UserModel.getUserModel(context);
        ruleModel = RuleModel.getRule(context);
        dbManager = VideoDbManager.getIntance(context).getWritableDatabase();
        // With no stored rule these fields stay 0: vType 0 turns random verification off and drag
        // 0 allows seeking only in finished videos.
        if (ruleModel != null) {
            vType = ruleModel.getPlaying();
            vTime = ruleModel.getCheck_interval();
            log_duration_limit = ruleModel.getLog_duration_limit();
            drag = ruleModel.getDrag();
            stop = ruleModel.getStop();
            auto = ruleModel.getOrder();
            start = ruleModel.getStart();
        }
        start_time = System.currentTimeMillis() / 1000;
        initData();
        initView();
        initPlayHander();
        initPlayInfo();
        // Continues asynchronously in onGetVideoListSucc, which loads the first video.
        getCourseFrame(subject_id + "");
    }

    /**
     * Requires extras holding subject_id and licence_id, plus a StartStudyModel under startBean
     * for logged-in users with is_pay of 2 or more; other users get the sign-out controls hidden.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        subject_id = bundle.getInt("subject_id");
        licence_id = bundle.getInt("licence_id");
        // This same login-and-is_pay test decides throughout the class whether time is counted and
        // submitted.
        if (isLogin && userBean.getIs_pay() >= 2) {
            ll_signOut.setVisibility(View.VISIBLE);
            tv_signOut_hint.setVisibility(View.VISIBLE);
            //学时充足  开始学习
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
     * Handles a ChangeVideoEvent from the course list. A user-initiated switch first submits
     * progress for the outgoing video, which must happen before videoModel is replaced because
     * subVideo reads it; isVideoClick set to true keeps the later success from closing the screen.
     * A null bean stops after clearing videoModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentInteraction(ChangeVideoEvent event) {
        boolean isClick = event.isClick;
        LogUtil.log("接收消息ffff");
        this.isVideoClick = isClick;
        if (isClick) {
            if (courseIsOver || is_finish != 1) {
                //课程已结束或当前视频未学完时提交学时
                isCommplte = false;
                LogUtil.log("-----接收消息------》播放完成提交学时");
                subVideo(false);
            }
        }

        VideoModel bean = event.bean;
        this.videoModel = bean;
        if (bean == null) return;
        changeVideo(bean);
    }

    private void initView() {
        // Touches are swallowed until the player is prepared; afterwards each one restarts the
        // 5-second hide countdown before the gesture detector sees it.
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

        rl_play.setLayoutParams(getLayoutParamsWithH(1.9f));
        rl_play.setClickable(true);
        rl_play.setLongClickable(true);
        rl_play.setFocusable(true);
        //播放栏
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));

        // Sign-out and speed buttons go to the activity's onClick; the rest go to onClickListener,
        // which also restarts the hide countdown.
        btn_signOut.setOnClickListener(this);
        btn_full_signOut.setOnClickListener(this);
        title_img_back.setOnClickListener(onClickListener);
        definitionBtn.setOnClickListener(onClickListener);
        iv_fullscreen.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
        backPlayList.setOnClickListener(onClickListener);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        btn_speed.setOnClickListener(this);
    }

    /**
     * The Handler is created on the calling main thread, so every tick's UI and database work runs
     * there even though the Timer fires on its own thread.
     */
    private void initPlayHander() {
        //获取视频播放进度
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (null == player || !isPrepared) {
                    return;
                }
                currentPlayPosition = player.getCurrentPosition();
                long duration = player.getDuration();
                if (duration > 0) {
                    //当前视频播放进度
                    long pos = skbProgress.getMax() * currentPlayPosition / duration;
                    playDuration.setText(ParamsUtil.millsecondsToStr(player.getCurrentPosition()));
                    skbProgress.setProgress((int) pos);
                    if (isLogin && userBean.getIs_pay() >= 2) {
                        // The point is saved every second only while the player is actually
                        // playing.
                        if (player.isPlaying()) {
                            updateLastPlayPosition();
                            if (courseIsOver || is_finish != 1) {
                                //播放中 累加学时
                                timer_duration++;
                                rember_time++;
                                study_time++;
                                current_study_time++;
                                remain_duration--;
                            }
                            tv_timer_duration.setText(ParamsUtil.millsecondsToStr2(current_study_time));
                        }
                        // The limit and verification checks run on every tick, even while paused,
                        // but only for videos that still count.
                        if (courseIsOver || is_finish != 1) {
                            if (remain_duration < 0) {
                                stopTimeAndPlayer();
                                hintLimitHours();
                            } else {
                                //随机验证开启且超过验证间隔时，提交学时并弹出验证
                                if (vType != 0 && rember_time > vTime) {
                                    // Example: with vTime 600 this fires on the tick that brings
                                    // rember_time to 601; the position is kept in seconds and
                                    // where 2 marks a mid-study check.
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
                        hintUserWatchOver();
                    }
                }
            }
        };
        //计算用户播放的时间
        initTimerTask();
    }

    /**
     * The trial limit is duration × try_watch / 100, so a 600000 ms video at 10 allows 60000 ms.
     * Once past it the ticks and player stop and a dialog whose only button closes the screen
     * appears.
     */
    private void hintUserWatchOver() {
        long watchOverTime = player.getDuration() * try_watch / 100;
        if (currentPlayPosition > watchOverTime) {
            stopTimeAndPlayer();
            new SYDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setContent("欢迎使用公路工程安全网络教学平台，试看课程已结束！")
                    .setPositiveButton("返回", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Autoplay is on and the error, info and completion listeners are set here; the prepared
     * listener is attached later in onSurfaceTextureAvailable, which the surface listener
     * triggers.
     */
    private void initPlayInfo() {
        isPrepared = false;
        player = new DWIjkMediaPlayer(true);
        player.setAutoPlay(true);
        player.reset();
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        player.setDRMServerPort(MyApplication.getDrmServerPort());
        playerSurfaceView.setSurfaceTextureListener(this);
    }

    /**
     * Portrait uses the display width and two fifths of its height, landscape the whole display.
     * For a percent entry the video is aspect-fitted to that box and then scaled: a 1080×864 box
     * with an unknown 600×400 video gives ratios 1.8 and 2.16, min 1.8, so 1080×720, and 75% turns
     * that into 810×540. Videos larger than the box shrink by the larger ratio instead. The chosen
     * flag is stored for later calls.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int screenSizeFlag) {
        this.currentScreenSizeFlag = screenSizeFlag;
        int w, h;
        if (isPortrait()) {
            w = wm.getDefaultDisplay().getWidth();
            h = wm.getDefaultDisplay().getHeight() * 2 / 5;
        } else {
            w = wm.getDefaultDisplay().getWidth();
            h = wm.getDefaultDisplay().getHeight();
        }
        String screenSize = screenSizeArray[screenSizeFlag];
        if (screenSize.indexOf("%") > 0) {
            int w1, h1;
            int videoWidth = player.getVideoWidth();
            // The player reports 0 before the video size is known, so a 600×400 default keeps the
            // ratio math away from division by zero.
            if (videoWidth == 0) {
                videoWidth = 600;
            }

            int videoHeight = player.getVideoHeight();
            if (videoHeight == 0) {
                videoHeight = 400;
            }

            if (videoWidth <= w && videoHeight <= h) {
                float wr = w / (float) videoWidth;
                float hr = h / (float) videoHeight;
                float ir = Math.min(wr, hr);
                w1 = (int) Math.ceil((float) videoWidth * ir);

                h1 = (int) Math.ceil((float) videoHeight * ir);
            } else {
                float wr = (float) videoWidth / w;
                float hr = (float) videoHeight / h;
                float ir = Math.max(wr, hr);

                w1 = (int) Math.ceil((float) videoWidth / ir);
                h1 = (int) Math.ceil((float) videoHeight / ir);
            }

            screenSize = screenSize.substring(0, screenSize.indexOf("%"));
            int radio = ParamsUtil.getInt(screenSize);
            w1 = w1 * radio / 100;
            h1 = h1 * radio / 100;

            w = w1;
            h = h1;
        }

        return new RelativeLayout.LayoutParams(w, h);
    }


    /**
     * Every click restarts the hide countdown first. Back and fullscreen return to portrait when
     * in landscape; in portrait, back runs the sign-out flow and fullscreen stretches rl_play
     * before rotating, leaving flags and icons to onConfigurationChanged.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetHideDelayed();
            switch (view.getId()) {
                case R.id.btnPlay:
                    if (!isPrepared) {
                        return;
                    }
                    changePlayStatus();
                    break;
                case R.id.title_img_back:
                case R.id.backPlayList:
                    if (isPortrait()) {
                        onBackClick();
                    } else {
                        changeToPortrait();
                    }
                    break;
                case R.id.definitionBtn:
                    // definitionMenu is created in initDefinitionPopMenu, which runs from
                    // onPrepared.
                    definitionMenu.showAsDropDown(view);
                    break;
                case R.id.iv_fullscreen:
                    if (isPortrait()) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_play.getLayoutParams();
                        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        rl_play.setLayoutParams(lp);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        changeToPortrait();
                    }
                    break;
            }
        }
    };

    /**
     * Holds the target in milliseconds converted from bar units while dragging; the seek happens
     * only on release. Example: bar max 100, progress 50, duration 200000 gives 100000 ms.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The same rule as MyGesture.onScroll: seeking needs drag enabled or a video already
            // finished.
            if (drag == 1 || is_finish == 1) {
                player.seekTo(progress);
                playerHandler.postDelayed(hidePlayRunnable, 5000);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //拖动时不自动隐藏播放框
            playerHandler.removeCallbacks(hidePlayRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = (int) (progress * player.getDuration() / seekBar.getMax());
        }

    };

    /**
     * Sizes the player to the display height divided by 1.9, hides the floating sign-out button
     * and locks the screen to portrait.
     */
    private void changeToPortrait() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        btn_full_signOut.setVisibility(View.GONE);
        rl_play.setLayoutParams(new RelativeLayout.LayoutParams(size.x, Math.round(size.y / (1.9f))));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Whether the control bars are showing; single taps toggle it.
     */
    private boolean isDisplay = false;

    /**
     * Does nothing until the player knows a positive duration, so controls stay hidden while a
     * stream loads. Any pending hide is cancelled, and showing the bars schedules a new hide after
     * 5 s.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (player == null) {
            return;
        }
        if (player.getDuration() <= 0) {
            return;
        }
        playerHandler.removeCallbacks(hidePlayRunnable);
        this.isDisplay = isDisplay;
        if (isDisplay) {
            playerHandler.postDelayed(hidePlayRunnable, 5000);
        }
        playerTopLayout.setVisibility(visibility);
        playerBottomLayout.setVisibility(visibility);
    }

    /**
     * Restarts the 5-second hide countdown whether or not the bars are visible.
     */
    private void resetHideDelayed() {
        playerHandler.removeCallbacks(hidePlayRunnable);
        playerHandler.postDelayed(hidePlayRunnable, 5000);
    }

    /**
     * Ignored while a definition switch resets the player and before preparation. A video already
     * finished, with the course not over, is only reported to the list as complete through
     * sendEventBus(true). Otherwise, unless the last video was already handled, the ticks stop and
     * the full duration is submitted with is_finish 1.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.log("------播放完成-----》状态" + isLastVideoFinish + "isPrepared" + isPrepared + "isChangeDefinit" + isChangeDefinit);
        if (isChangeDefinit) {
            return;
        }
        if (isPrepared) {
            //当前视频播放完成,查看播放状态
            isCommplte = true;
            if (!courseIsOver && is_finish == 1) {
                //当前视频此前已学完，只通知列表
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

    /**
     * Restores the chosen speed and clears the switch flag, then starts playback unless the screen
     * was frozen or the user had paused before a switch. Both seeks run when positive, so a
     * definition switch position overrides the saved point. The definition menu, spinner, surface
     * size and duration label are refreshed on every preparation.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        isPrepared = true;
        player.setSpeed(currentSpeed);
        isChangeDefinit = false;
        //初始化时，如果是满足播放的条件，就改变播放状态
        if (!isFreeze) {
            if (isPlaying == null || isPlaying) {
                player.start();
                btnPlay.setImageResource(R.drawable.iv_pause);
            }
        }
        if (watchPoint > 0) {
            // watchPoint is in seconds while seekTo takes milliseconds.
            player.seekTo(watchPoint * 1000);
        }
        //change current definition
        if (currentPosition > 0) {
            player.seekTo(currentPosition);
        }
        definitionMap = new HashMap<String, Integer>();
        definitionMap.put("流畅", 15);
        definitionMap.put("清晰", 10);
        definitionMap.put("高清", 20);

        initDefinitionPopMenu();

        bufferProgressBar.setVisibility(View.GONE);
        setSurfaceViewLayout();
        videoDuration.setText(ParamsUtil.millsecondsToStr(player.getDuration()));
    }

    /**
     * The first time the map holds more than one entry the selection resets to index 0; the menu
     * is rebuilt on each preparation with the current index marked.
     */
    private void initDefinitionPopMenu() {
        if ((definitionMap.size() > 1) && firstInitDefinition) {
            currentDefinition = 0;
            firstInitDefinition = false;
        }
        definitionMenu = new PopMenu(this, R.drawable.popup, currentDefinition);
        definitionArray = new String[]{"流畅", "清晰", "高清"};
        definitionMenu.addItems(definitionArray);
        definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Set before anything else so the completion the reset may fire is ignored. The
                // position and playing state are captured for onPrepared, the DRM stream is
                // dropped and the player is reset and reloaded at the new definition.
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
                    player.setDefinition(getApplicationContext(), definition);
                    player.setSpeed(currentSpeed);
                } catch (IOException e) {
                    Log.e("player error", e.getMessage());
                }
            }
        });
    }

    /**
     * Recomputes the surface size for the current flag and orientation and centers it in its
     * parent.
     */
    private void setSurfaceViewLayout() {
        RelativeLayout.LayoutParams lp = getScreenSizeParams(currentScreenSizeFlag);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerSurfaceView.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_full_signOut:
            case R.id.btn_signOut:
                // Both sign-out buttons run the same flow as back in portrait.
                onBackClick();
                break;
            case R.id.btn_speed:
                // The chosen speed is applied at once and stored so that later preparations
                // reapply it.
                new SelectSpeedDialog(context, currentSpeed, new SelectSpeed() {
                    @Override
                    public void selectedSpeed(float speed) {
                        player.setSpeed(speed);
                        currentSpeed = speed;
                    }
                }).show();
                break;
        }
    }

    /**
     * 1F is normal speed; onPrepared, changeVideo and the definition switch all reapply it.
     */
    private float currentSpeed = 1F;

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // The percent is passed to the bar's secondary progress as given.
        skbProgress.setSecondaryProgress(percent);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        LogUtil.log(what + "<--------------->" + extra);
        // Handled here, so no completion follows and the unwatched video is not submitted.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a Surface for the player's output and registers onPrepared before
        // asking the player to prepare its current source.
        this.surface = new Surface(surface);
        player.setSurface(this.surface);
        player.setOnPreparedListener(this);
        try {
            player.prepareAsync();
        } catch (Exception e) {

        }
    }

    /**
     * Toggles between playing and paused and swaps the button icon; onBackClick uses it to pause
     * before its dialogs, and the resume paths use it to start again.
     */
    private void changePlayStatus() {
        if (player.isPlaying()) {
            player.pause();
            btnPlay.setImageResource(R.drawable.iv_play);
        } else {
            player.start();
            btnPlay.setImageResource(R.drawable.iv_pause);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
        switch (what) {
            // The spinner appears only if the player was playing when buffering began.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                //开始缓存，暂停播放
                if (player.isPlaying()) {
                    bufferProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgressBar.setVisibility(View.GONE);
                //缓存完成，继续播放
                break;
        }
        // Returning false reports the event as not fully consumed.
        return false;
    }

    private boolean isPortrait() {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onResume() {
        // A pause that came before preparation resumes unconditionally once prepared; otherwise
        // playback resumes only if it was playing when paused.
        if (isFreeze) {
            isFreeze = false;
            if (isPrepared) {
                player.start();
            }
        } else {
            if (isPlaying != null) {
                if (isPlaying) {
                    if (isPrepared) {
                        player.start();
                    }
                }
            }
        }
        super.onResume();
    }

    /**
     * Writes the current point in seconds into video_progress, updating the row for this video,
     * subject and user if it exists and inserting one otherwise. Example: 125400 ms is stored as
     * 125. Called each second while playing and on pause.
     */
    private void updateLastPlayPosition() {
        if (videoModel != null) {
            if (dbManager != null && dbManager.isOpen()) {
                Cursor cursor = null;
                try {
                    // 转义单引号，防止拼接 SQL 出错
                    String ccId = String.valueOf(videoModel.getCc_id()).replace("'", "''");
                    String sql = "SELECT * FROM video_progress WHERE cc_id ='" + ccId + "'" +
                            " AND subject_id=" + subject_id + " AND user_id=" + userBean.getUserid();
                    cursor = dbManager.rawQuery(sql, null);
                    if (cursor.moveToNext()) {
                        String exec_sql = "update video_progress set point=" + currentPlayPosition / 1000 + " WHERE cc_id='" + ccId + "' AND subject_id=" + subject_id + " AND user_id=" + userBean.getUserid();
                        VideoDbManager.execSQL(dbManager, exec_sql);
                    } else {
                        String exec_sql = "insert into video_progress (point,cc_id,subject_id,user_id)values(" + currentPlayPosition / 1000 + ",'" + ccId + "'," + subject_id + "," + userBean.getUserid() + ")";
                        VideoDbManager.execSQL(dbManager, exec_sql);
                    }
                } catch (SQLException e) {
                    lastPlayPosition = 0;
                    LogUtil.log(e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The playing state is recorded so onResume can restore it, and the point is saved before
        // leaving.
        if (isPrepared) {
            if (player.isPlaying()) {
                isPlaying = true;
            } else {
                isPlaying = false;
            }
            player.pause();
            updateLastPlayPosition();
        } else {
            isFreeze = true;
        }
        super.onPause();
    }

    /**
     * Pages the course list and rules fragments from a fixed list.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;
        FragmentManager fm;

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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Removes any fragment already registered under this page's tag so
            // super.instantiateItem attaches the fragment from the list instead of reusing an old
            // one.
            removeFragment(container, position);
            return super.instantiateItem(container, position);
        }

        private void removeFragment(ViewGroup container, int position) {
            String fragmentTag = getFragmentTag(container.getId(), position);
            Fragment fragment = fm.findFragmentByTag(fragmentTag);
            if (fragment == null)
                return;

            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            // Runs the removal immediately, so the lookup in super.instantiateItem no longer finds
            // the old fragment.
            fm.executePendingTransactions();
        }

        /**
         * Calls FragmentPagerAdapter's private makeFragmentName by reflection to rebuild the tag
         * it gives each page; any failure yields an empty tag.
         */
        private String getFragmentTag(int viewId, int index) {
            try {
                Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
                Class<?>[] parameterTypes = {int.class, long.class};
                Method method = cls.getDeclaredMethod("makeFragmentName", parameterTypes);
                method.setAccessible(true);
                return (String) method.invoke(this, viewId, (long) index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed and rebuild it on a data
            // change.
            return PagerAdapter.POSITION_NONE;
        }

    }

    @Override
    public PlayerPresenter createPresenter() {
        return new PlayerPresenter(this);
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false tells TextureView that the app, not the view, is responsible for releasing
     * the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Turns touches on the player into seeks and play or control toggles.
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

        private float scrollTotalDistance;
        private float scrollCurrentPosition;

        /**
         * A swipe across 75% of the display width covers the whole duration. distanceX is previous
         * minus current x, so a rightward drag adds negative values and moves forward: on a 1080
         * px display (810 px span) with a 600000 ms video, an 81 px drag to the right seeks 60000
         * ms ahead of the press point, clamped to 0..duration.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Seeking by swipe follows the same rule as the seek bar.
            if (drag != 1 && is_finish != 1) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            if (!isDisplay) {
                setLayoutVisibility(View.VISIBLE, true);
            }

            scrollTotalDistance = scrollTotalDistance + distanceX;

            float duration = player.getDuration();
            WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            float scrollWidth = mWm.getDefaultDisplay().getWidth() * 0.75f;
            float scrollPosition = scrollCurrentPosition - (scrollTotalDistance * duration / scrollWidth);
            if (scrollPosition < 0) {
                scrollPosition = 0;
            } else if (scrollPosition > duration) {
                scrollPosition = duration;
            }

            player.seekTo((int) scrollPosition);
            playDuration.setText(ParamsUtil.millsecondsToStr((int) scrollPosition));
            int pos = (int) (skbProgress.getMax() * scrollPosition / duration);
            skbProgress.setProgress(pos);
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

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture measures from the position at the moment of touch-down.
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

    /**
     * Saves the point to preferences and stops the ticks before the handler is cleared and nulled,
     * so a late timer run finds no handler. The DRM stream and player are released before super,
     * and MessageEvent 5 is posted last.
     */
    @Override
    protected void onDestroy() {
        remberWatchWhere();
        myTimercancel();
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler = null;

        MyApplication.getDRMServer().disconnectCurrentStream();
        if (player != null) {
            player.release();
        }

        super.onDestroy();
        EventBus.getDefault().post(new MessageEvent(5));
    }

    /**
     * Cancels and nulls both the task and the timer, which is why reStartTimerTask builds new
     * ones.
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
     * Creates any missing timer or task and schedules ticks every 1000 ms with no initial delay.
     * The task runs on the timer thread and only posts a message while prepared, leaving all UI
     * work to playerHandler.
     */
    private void reStartTimerTask() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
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
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancelling first means only one fresh schedule is ever running.
     */
    private void initTimerTask() {
        myTimercancel();
        reStartTimerTask();
    }

    /**
     * VerifyEvent types: 2 carries a verification result (success resumes and restarts the ticks,
     * failure closes), 6 closes, 7 means the last video finished and starts sign-out verification
     * with where 6, and 8 marks the course as over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VerifyEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case 2:
                //验证结果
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
     * Logout or playing rule 1 opens the camera screen with type 1 and rule 4 with type 2. Any
     * other rule acts only at sign-out (where 6), where it stops playback and records the end step
     * directly. isVideoClick is set so a pending submission does not close the screen.
     */
    private void verifyStudy(int verifyType) {
        isVideoClick = true;
        if (verifyType == 1) {
            startToCameraAct(1, where);
        } else if (verifyType == 4) {
            startToCameraAct(2, where);
        } else if (where == 6) {
            //无需拍照验证时直接记录签退
            stopTimeAndPlayer();
            newRecordLimit(VerifyWhereUtil.end, 0, VerifyWhereUtil.daily_end, "");
        }
    }

    /**
     * Passes the session uuid, current video, subject and licence to the face-detect screen along
     * with the caller's type and where.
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hiding then showing the bars restarts their hide countdown after rotation.
        if (isPrepared) {
            setLayoutVisibility(View.GONE, false);
            setLayoutVisibility(View.VISIBLE, true);
        }
        // Landscape gets the fullscreen window flag and the exit icon; portrait clears it. The
        // surface is refitted in both cases.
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
     * Fragments shown in the bottom pager, in tab order.
     */
    private List<Fragment> list;

    /**
     * Stores the trial percentage and course period, then starts from the server's last video or,
     * if none, the first unfinished one. The pager keeps both pages alive and shares the tab
     * layout, and changeVideo loads the chosen video last.
     */
    private void initViewPager(VideoResultJson result) {
        try_watch = result.getTry_watch();
        VideoCourseJson course = result.getCourse();
        total_duration = course.getPeriod();
        VideoModel lastVideo = course.getLast_video();
        if (lastVideo == null) {
            lastVideo = getFirstInFinishVideo(result.getCourse());
        }

        LogUtil.log("-------getTry_watch-------->" + result.getTry_watch());
        LogUtil.log("-------lastVideo-------->" + lastVideo.toString());

        list = new ArrayList<Fragment>();
        list.add(ProjectListFragment.newInstance(course));
        list.add(StudyRuleFragment.newInstance());
        SpeedPlayerActivity.MyAdapter adapter = new SpeedPlayerActivity.MyAdapter(getSupportFragmentManager(), list);
        player_bottom_pager.setOffscreenPageLimit(2);
        player_bottom_tabLayout.setupWithViewPager(player_bottom_pager);
        player_bottom_tabLayout.setTabMode(TabLayout.MODE_FIXED);
        player_bottom_pager.setAdapter(adapter);
        changeVideo(lastVideo);
    }

    /**
     * Flattens chapters, then sections, then videos in order, skipping null levels, and returns
     * the first video not marked finished, or the first video when all are finished.
     */
    private VideoModel getFirstInFinishVideo(VideoCourseJson course) {
        List<VideoChapterModel> chapterList = course.getCourse_list();
        List<VideoModel> list = new ArrayList<>();
        if (chapterList != null) {
            for (int i = 0; i < chapterList.size(); i++) {
                VideoChapterModel chapter = chapterList.get(i);
                if (chapter == null) continue;
                ArrayList<VideoChapterChildren> children = chapter.getChildren();
                if (children == null) continue;
                for (int j = 0; j < children.size(); j++) {
                    VideoChapterChildren section = children.get(j);
                    if (section == null) continue;
                    ArrayList<VideoModel> videos = section.getChildren();
                    if (videos == null) continue;
                    list.addAll(videos);
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            VideoModel item = list.get(i);
            if (item.getIs_finish() != 1) {
                return item;
            }
        }
        return list.get(0);
    }

    /**
     * Keeps the larger of the local and server points: server 120 and local 180 leave the bean at
     * 180, so playback seeks to 180000 ms unless the video is finished, which starts it at 0.
     * Controls are hidden, positions cleared and ticks restarted before the player is stopped,
     * reset and loaded with the new source, default definition and speed; onPrepared resumes it.
     */
    private void changeVideo(VideoModel bean) {
        if (bean != null) {
            this.videoModel = bean;
            getLastVideoPostion();
            if (lastPlayPosition > bean.getPoint()) {
                bean.setPoint(lastPlayPosition);
            }
            start_time = System.currentTimeMillis() / 1000;
            is_finish = bean.getIs_finish();
            if (is_finish == 1) {
                //如果已经播放完了，将默认播放点置0
                watchPoint = 0;
            } else {
                watchPoint = bean.getPoint();
            }
            videoIdText.setText(bean.getCourse_name());
            isPrepared = false;
            setLayoutVisibility(View.GONE, false);
            bufferProgressBar.setVisibility(View.VISIBLE);
            currentPosition = 0;
            currentPlayPosition = 0;
            initTimerTask();
            current_study_time--;
            player.pause();
            player.stop();
            player.reset();
            player.setVideoPlayInfo(bean.getCc_id(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", null, this);
            MyApplication.getDRMServer().reset();
            player.setDefaultDefinition(15);
            player.setSpeed(currentSpeed);
            player.prepareAsync();
        }
    }


    /**
     * Reached after stopTimeAndPlayer has stopped the ticks. The exit button submits with
     * isVideoClick cleared so a successful submission closes the screen; the sign-out button marks
     * where 6, submits and starts sign-out verification.
     */
    private void hintLimitHours() {
        //今日学时已达上限，今日不能继续学习
        new SYDialog.Builder(this)
                .setTitle("提示")
                .setContent("您今日学时已达上限，今日不能继续学习，是否签退？")
                .setPositiveButton("退出", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        isCommplte = false;
                        isVideoClick = false;
                        subVideo(false);
                    }
                })
                .setNegativeButton("签退", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        where = 6;
                        isCommplte = false;
                        subVideo(false);
                        verifyStudy(ruleModel.getLogout());
                    }
                })
                .show();
    }

    /**
     * Shown from onBackClick after the pause, so "是" toggles playback back on. Signing out submits
     * progress only for a video that still counts, then starts sign-out verification with where 6.
     */
    private void isSignOutDialog() {
        new SYDialog.Builder(this)
                .setTitle("提示")
                .setContent("再接再厉，继续学习？")
                .setPositiveButton("是", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        changePlayStatus();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否，签退", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        where = 6;
                        isCommplte = false;
                        if (courseIsOver || is_finish != 1) {
                            //课程已结束或当前视频未学完时提交学时
                            subVideo(false);
                        }
                        verifyStudy(ruleModel.getLogout());
                    }
                })
                .show();
    }

    /**
     * Stores the current video as JSON, with its point in seconds, under a preference key ending
     * in subject_id; skipped for finished videos or positions under one second.
     */
    private void remberWatchWhere() {
        if (is_finish != 1) {
            if (currentPlayPosition > 1000) {
                videoModel.setPoint((int) (currentPlayPosition / 1000));
                PreferenceUtils.setPrefString(context, PrefereStringUtil.watchTempProgress + subject_id, new Gson().toJson(videoModel));
            }
        }
    }


    /**
     * Stops the ticks and pauses the player, setting the play icon.
     */
    private void stopTimeAndPlayer() {
        myTimercancel();
        if (player.isPlaying()) {
            player.pause();
            btnPlay.setImageResource(R.drawable.iv_play);
        }
    }

    private void timeLessDialog() {
        new SYDialog.Builder(this)
                .setTitle("提示")
                .setContent("未满" + (log_duration_limit / 60) + "分钟，不能签退！继续学习？")
                .setPositiveButton("是", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        //当前视频已学完时直接退出，否则提交学时
                        if (!courseIsOver && is_finish == 1) {
                            finish();
                        } else {
                            isCommplte = false;
                            subVideo(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Does nothing for users who are not paying members. A full completion sends is_finish 1 with
     * point equal to the video duration; anything else sends is_finish 2 with the current position
     * in seconds, e.g. 95400 ms gives 95. The reply arrives in onSubVideoSuccess.
     */
    private void subVideo(boolean isFinish) {
        if (isLogin && userBean.getIs_pay() >= 2 && videoModel == null) {
            showToast(this, "视频数据异常");
            return;
        } else if (isLogin && userBean.getIs_pay() >= 2 && videoModel != null) {
            subVideoId = videoModel.getVideo_id();
            Map<String, String> params = new HashMap<>();
            params.put("uuid", uuid);
            params.put("term", userBean.getTerm() + "");
            params.put("video_id", subVideoId + "");
            params.put("subject_id", subject_id + "");
            params.put("period", videoModel.getPeriod() + "");
            params.put("duration", videoModel.getDuration() + "");
            params.put("s_time", start_time + "");
            params.put("e_time", System.currentTimeMillis() / 1000 + "");
            if (isFinish) {
                //整个视频播放完毕
                subDuration = videoModel.getDuration();
                params.put("is_finish", "1");
            } else {
                //上报当前的播放进度
                subDuration = (int) (currentPlayPosition / 1000);
                params.put("is_finish", "2");
            }
            params.put("point", subDuration + "");
            params.put("total_duration", total_duration + "");
            params.put("cata_id", userBean.getCata_id() + "");
            params.put("timer_duration", timer_duration + "");
            params.put("is_exam_duration", "0");
            presenter.subVideo(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
        }
    }

    /**
     * Posts VideoStatusEvent 1 for a completed video, 3 for a partial one and 2 for a failure.
     * After a partial submission the screen closes unless isVideoClick was set, and that flag is
     * cleared so it covers one submission only; a failure always closes.
     */
    private void sendEventBus(boolean isSucess) {
        if (isSucess) {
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
     * The parameter shadows the field of the same name; the reply arrives in onGetVideoListSucc.
     */
    private void getCourseFrame(String subject_id) {
        Map<String, String> map = new HashMap<>();
        map.put("province_id", userBean.getProvince_id() + "");
        map.put("city_id", userBean.getCity_id() + "");
        map.put("jiaxiao_id", userBean.getJiaxiao_id() + "");
        map.put("appid", userBean.getUser_source());

        map.put("term", userBean.getTerm() + "");
        map.put("licence_id", licence_id + "");
        map.put("subject_id", subject_id + "");
        presenter.getVideoList(map, GetMapParams.getHeaderMap(map, context));
    }

    /**
     * 验证记录
     *
     * @param step
     * @param verify_type 验证类型
     * @param position    签到位置
     * @param image       验证图片
     */
    private void newRecordLimit(String step, int verify_type, String position, String image) {
        // The reply arrives in onFaceSuccess, which closes the screen when where is 6.
        Map<String, String> map = new HashMap<>();
        map.put("step", step);
        map.put("verify_type", verify_type + "");
        map.put("position", position);
        map.put("subject_id", subject_id + "");
        map.put("image", image);
        map.put("duration_limit", ruleModel.getDuration_limit() + "");
        map.put("term", userBean.getTerm() + "");
        map.put("uuid", uuid);
        map.put("course_id", videoModel.getVideo_id() + "");
        map.put("is_exam_duration", "0");
        presenter.faceDetect(GetRequestBodyUtil.getBody(map), GetMapParams.getHeaderMap(map, context));
    }

    @Override
    public void onGetVideoListSucc(VideoResultJson result) {
        initViewPager(result);
    }

    @Override
    public void onSubVideoSuccess(String result) {
        // Back to -1 so the next counted tick starts the new interval at 0.
        this.timer_duration = -1;
        sendEventBus(true);
    }

    @Override
    public void onGetVideoPsignSuccess(TXVideoPsignModel result) {

    }

    @Override
    public void onFaceSuccess(StartStudyModel result) {
        LogUtil.log(where + "------onFaceSuccess------>" + result.toString());
        if (where == 6) {
            finish();
        } else {
            changePlayStatus();
            reStartTimerTask();
        }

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
     * Paying users with a loaded video are paused and asked to continue or sign out once
     * study_time exceeds log_duration_limit; at or below it they see the minimum-time dialog, so a
     * limit of 1800 with exactly 1800 seconds still counts as too short. Everyone else just
     * closes.
     */
    private void onBackClick() {
        if (isLogin && userBean.getIs_pay() >= 2) {
            if (videoModel != null) {
                changePlayStatus();
                if (study_time > log_duration_limit) {
                    isSignOutDialog();
                } else {
                    //时间未达到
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
