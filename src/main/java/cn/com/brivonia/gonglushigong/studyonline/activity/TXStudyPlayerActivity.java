/*
 * Plays one course video at a time in a VOD player and, for logged-in users whose is_pay is 2 or
 * more, counts study seconds and reports them to the server through the presenter. initViews reads
 * the rule settings and intent extras, creates the player and a one-second timer, then requests
 * the course list. onGetVideoListSucc builds the catalogue and rule pager and calls changeVideo,
 * which requests a play signature; onGetVideoPsignSuccess then starts playback. Each timer tick
 * runs on playerHandler: it moves the progress bar, saves the position to SQLite, counts seconds
 * and may trigger face verification or the daily-limit dialog. Progress submissions reply in
 * onSubVideoSuccess, which posts a VideoStatusEvent. Verification results arrive as VerifyEvent,
 * and other users are stopped after try_watch percent of the video.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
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

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import demo.util.ParamsUtil;
import demo.util.VideoDbManager;
import demo.view.PopMenu;
import demo.view.SelectSpeed;
import demo.view.SelectSpeedDialog;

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
 * 腾讯云 播放器
 */
public class TXStudyPlayerActivity extends BaseActivity2<PlayerPresenter> implements View.OnClickListener,
        PlayerView {
    @BindView(R.id.player_surface_view)
    TXCloudVideoView playerSurfaceView;
    @BindView(R.id.rl_play)
    RelativeLayout rl_play;
    @BindView(R.id.pb_loading)
    ProgressBar bufferProgressBar;
    @BindView(R.id.rl_player_controller_title)
    RelativeLayout layout_player_title;
    @BindView(R.id.title_img_back)
    ImageView title_img_back;
    @BindView(R.id.video_name)
    TextView videoIdText;
    @BindView(R.id.title_bar_name)
    TextView title_bar_name;
    @BindView(R.id.player_top_layout)
    LinearLayout playerTopLayout;
    @BindView(R.id.btnPlay)
    ImageView btnPlay;
    @BindView(R.id.streamSeekBar)
    SeekBar skbProgress;
    @BindView(R.id.playDuration)
    TextView playDuration;
    @BindView(R.id.videoDuration)
    TextView videoDuration;
    @BindView(R.id.definitionBtn)
    Button definitionBtn;
    @BindView(R.id.iv_fullscreen)
    ImageView iv_fullscreen;
    @BindView(R.id.player_bottom_layout)
    LinearLayout playerBottomLayout;
    @BindView(R.id.player_bottom_pager)
    ViewPager player_bottom_pager;
    @BindView(R.id.player_bottom_tabLayout)
    TabLayout player_bottom_tabLayout;
    @BindView(R.id.ll_signOut)
    LinearLayout ll_signOut;
    @BindView(R.id.tv_timer_duration)
    TextView tv_timer_duration;
    @BindView(R.id.btn_signOut)
    LinearLayout btn_signOut;
    @BindView(R.id.btn_full_signOut)
    CanMoveFloatingButton btn_full_signOut;
    @BindView(R.id.tv_signOut_hint)
    TextView tv_signOut_hint;
    @BindView(R.id.backPlayList)
    ImageView backPlayList;
    @BindView(R.id.btn_speed)
    Button btn_speed;

    /**
     * Created in initViews after the views are bound. It is never null afterwards, and every
     * control, gesture and timer tick drives it.
     */
    private TXVodPlayer mVodPlayer;
    /**
     * Created on the main thread in initPlayHander. The timer thread posts ticks to it, and it
     * also schedules hidePlayRunnable. onDestroy sets it to null, and the timer task checks for
     * that.
     */
    private Handler playerHandler;
    /**
     * currentPlayPosition is the player's current time truncated to int, refreshed on each tick.
     * It is the value saved to SQLite and sent as point on partial submissions.
     */
    int currentPosition, currentPlayPosition;
    /**
     * A java.util.Timer cannot schedule again once cancelled, so myTimercancel sets this to null
     * and reStartTimerTask builds a new one.
     */
    private Timer timer = new Timer();
    private WindowManager wm;
    int screenWidth, screenHeight;
    /**
     * False from changeVideo until the PREPARED event. While it is false, ticks, touches on the
     * player area and resume calls do nothing.
     */
    private boolean isPrepared;
    private int currentScreenSizeFlag = 1;
    /**
     * Stays null until the first onPause, where it records whether the player was running so
     * onResume can restore that state.
     */
    private Boolean isPlaying;
    /**
     * Set when the activity pauses before the player is prepared. onResume then resumes without
     * checking isPlaying, provided preparation has finished.
     */
    private boolean isFreeze = false;
    private boolean isLogin;

    private final String[] screenSizeArray = new String[]{"满屏", "100%", "75%", "50%"};
    private Context context = this;
    /**
     * Hides both control bars. setLayoutVisibility, resetHideDelayed, the seek bar and
     * onConfigurationChanged schedule it 5000 ms ahead.
     */
    private Runnable hidePlayRunnable = new Runnable() {
        @Override
        public void run() {
            setLayoutVisibility(View.GONE, false);
        }
    };
    /**
     * Tab titles; MyAdapter.getPageTitle indexes this array with the same positions as the
     * fragment list.
     */
    private String[] titles = new String[]{"目录", "规则"};
    /**
     * When true, a partial-progress reply does not close the activity, and sendEventBus clears the
     * flag after one use. Verification, video switching and the "continue" paths set it.
     */
    boolean isVideoClick = false;
    int lastX = 0, lastY = 0;
    private boolean isclick;
    private long startTime = 0;
    private long endTime = 0;
    private int start;
    private int stop;
    private GestureDetector detector;
    private SQLiteDatabase dbManager;
    private UserModel userBean;
    private int lastPlayPosition;
    /**
     * Start of the current viewing span in epoch seconds. It is sent as s_time and reset by
     * changeVideo.
     */
    private long start_time;
    /**
     * Seconds counted since the last successful submission. onSubVideoSuccess resets it to -1, so
     * after 60 counted ticks it holds 59.
     */
    private int timer_duration = -1;
    /**
     * Seconds since the last periodic verification. The tick resets it to 0 once it passes vTime.
     */
    private int rember_time;
    private int drag;
    /**
     * Verification mode from the rules. 0 disables the periodic check; verifyStudy maps 1 and 4 to
     * camera types 1 and 2.
     */
    private int vType;
    private int vTime;
    /**
     * Passed to the face activity as where. 2 marks a periodic check and 6 marks signing out,
     * which makes onFaceSuccess and verifyStudy close the session.
     */
    private int where;
    private int hoursLimit;
    /**
     * Total study seconds, seeded from startBean's duration and compared with log_duration_limit
     * when the user leaves.
     */
    private int study_time;
    /**
     * Seconds counted in this session, shown in tv_timer_duration.
     */
    private int current_study_time;
    private RuleModel ruleModel;
    private String uuid;
    private VideoModel videoModel;
    private int log_duration_limit;
    /**
     * subDuration and subVideoId hold the point and video id of the last submission so that
     * sendEventBus can include them in the event.
     */
    private int subDuration;
    private int subVideoId;
    private int subject_id;
    /**
     * isCommplte selects status 1 instead of 3 in sendEventBus. isLastVideoFinish stops a second
     * submission at the end of the last video.
     */
    private boolean isCommplte, isLastVideoFinish;
    private int total_duration;
    private List<Fragment> list;
    private int auto;
    private StartStudyModel startStudyBean;
    /**
     * Set by VerifyEvent type 8. While false, a video whose is_finish is 1 is watched without
     * counting time, submitting or verifying, but it may be seeked freely.
     */
    private boolean courseIsOver;
    private int is_finish;
    private int watchPoint;
    private int licence_id;
    /**
     * Seconds of study left today, seeded from startBean. When the tick finds it below 0, playback
     * and the timer stop and hintLimitHours opens.
     */
    private int remain_duration;
    /**
     * Replaced by the server's try_watch value in initViewPager; 10 applies only until the course
     * list arrives.
     */
    private int try_watch = 10;//试看的百分比

    /**
     * The presenter gets this activity as its PlayerView, so every network result comes back
     * through the on...Success methods below.
     */
    @Override
    public PlayerPresenter createPresenter() {
        return new PlayerPresenter(this);
    }

    @Override
    protected void initViews() {
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarBg(R.color.exam_blue);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.heightPixels - 50;
        screenHeight = dm.widthPixels;
        // The writable database is shared by updateLastPlayPosition and getLastVideoPostion, and
        // both check isOpen before use.
        dbManager = VideoDbManager.getIntance(context).getWritableDatabase();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        detector = new GestureDetector(this, new MyGesture());
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        userBean = UserModel.getUserModel(context);
        ruleModel = RuleModel.getRule(context);
        // Without rules every setting stays 0. Then vType 0 turns off periodic verification and
        // drag 0 turns off gesture and seek-bar seeking.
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
        // initData must run before getCourseFrame, which needs the subject_id and licence_id that
        // initData reads from the intent.
        initData();
        //初始化控件
        initView();

        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(playerSurfaceView);
        // Listener callbacks update the UI and call subVideo, so they rely on videoModel already
        // being set by changeVideo before any stream is started.
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                //播放事件
                if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {//准备完成
                    isPrepared = true;
                    videoDuration.setText(ParamsUtil.secondToStr((long) mVodPlayer.getDuration()));
                    ArrayList<TXBitrateItem> bitrates = mVodPlayer.getSupportedBitrates();
                    if (bitrates != null && bitrates.size() > 0) {
                        // Takes the last entry of the bitrate list as the highest quality and
                        // selects it for playback.
                        int index = bitrates.get(bitrates.size() - 1).index;//默认的最高清晰度
                        mVodPlayer.setBitrateIndex(index);
                        initDefinitionPopMenu(bitrates);
                    }
                    // The point was raised to the locally saved position in changeVideo, so
                    // playback resumes at whichever of the server and local positions is later.
                    if (videoModel.getPoint() > 0) {
                        mVodPlayer.seek(videoModel.getPoint());
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {//结束播放
                    isCommplte = true;
                    // Replaying a video already marked finished, in a course not yet over, submits
                    // nothing. The video's own id and duration are posted as a completed status
                    // instead.
                    if (!courseIsOver && is_finish == 1) {
                        subVideoId = videoModel.getVideo_id();
                        subDuration = videoModel.getDuration();
                        sendEventBus(true);
                    } else {
                        LogUtil.log("-----------》状态" + isLastVideoFinish);
                        // After the last video's VerifyEvent 7 this is true, so its end does not
                        // submit study time a second time.
                        if (!isLastVideoFinish) {
                            myTimercancel();
                            LogUtil.log("-----------》播放完成提交学时");
                            subVideo(true);
                        }
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {//开始播放
                    bufferProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                //播放状态
                int videoWidth = bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH);
                int videoHeight = bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
            }
        });

        //------------------------------------------//
        initPlayHander();
        //------------------------------------------//
        getCourseFrame(subject_id + "");
    }

    @Override
    public void onResume() {
        // A pause that came before preparation resumes as soon as the player is ready. Otherwise
        // playback resumes only if it was running when paused.
        if (isFreeze) {
            isFreeze = false;
            if (isPrepared) mVodPlayer.resume();
        } else {
            if (isPlaying != null && isPlaying && isPrepared) {
                mVodPlayer.resume();
            }
        }
        super.onResume();
    }

    /**
     * Records the running state before pausing so onResume can restore it. Pausing before
     * preparation is recorded only as isFreeze.
     */
    @Override
    public void onPause() {
        if (isPrepared) {
            if (mVodPlayer.isPlaying()) {
                isPlaying = true;
            } else {
                isPlaying = false;
            }
            mVodPlayer.pause();
        } else {
            isFreeze = true;
        }
        super.onPause();
    }

    /**
     * Called on every tick while playing. It inserts or updates one row per file id, subject_id
     * and user_id, storing currentPlayPosition as point. Only the file id is bound as a query
     * argument; the numbers are built into the SQL text.
     */
    private void updateLastPlayPosition() {
        if (videoModel == null) return;
        if (dbManager != null && dbManager.isOpen()) {
            Cursor cursor = null;
            try {
                String fileId = String.valueOf(videoModel.getFile_id());
                String sqlString = "SELECT * FROM video_progress WHERE cc_id = ? AND subject_id=" + subject_id + " AND user_id=" + userBean.getUserid();
                cursor = dbManager.rawQuery(sqlString, new String[]{fileId});
                if (cursor.moveToNext()) {
                    sqlString = "update video_progress set point=" + currentPlayPosition + " WHERE cc_id = ? AND subject_id=" + subject_id + " AND user_id=" + userBean.getUserid();
                    dbManager.execSQL(sqlString, new Object[]{fileId});
                } else {
                    sqlString = "insert into video_progress (point,cc_id,subject_id,user_id)values(" + currentPlayPosition + ", ?," + subject_id + "," + userBean.getUserid() + ")";
                    dbManager.execSQL(sqlString, new Object[]{fileId});
                }
            } catch (SQLException e) {
                // Any SQLException is logged and clears lastPlayPosition, and the cursor is still
                // closed in finally.
                lastPlayPosition = 0;
                LogUtil.log(e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Sets lastPlayPosition to the saved point for the current video. It is 0 when there is no
     * video, the video is finished, the database is closed, no row exists or the query fails, so
     * finished videos restart from the beginning.
     */
    private void getLastVideoPostion() {
        if (videoModel == null || videoModel.getIs_finish() == 1) {
            lastPlayPosition = 0;
        } else {
            if (dbManager != null && dbManager.isOpen()) {
                Cursor cursor = null;
                try {
                    String sqlString = "SELECT * FROM video_progress WHERE cc_id = ? AND subject_id=" + subject_id + " AND user_id=" + userBean.getUserid();
                    LogUtil.log("---sql------->" + sqlString);
                    cursor = dbManager.rawQuery(sqlString, new String[]{String.valueOf(videoModel.getFile_id())});
                    if (cursor.moveToNext()) {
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
        }
    }

    /**
     * Requires subject_id and licence_id extras. Only a logged-in user with is_pay of 2 or more
     * gets the sign-out views, and for that user the extras must hold a non-null startBean with
     * uuid, duration and remain_duration.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        subject_id = bundle.getInt("subject_id");
        licence_id = bundle.getInt("licence_id");
        if (!isLogin || userBean.getIs_pay() < 2) {
            ll_signOut.setVisibility(View.GONE);
            tv_signOut_hint.setVisibility(View.GONE);
        } else {
            ll_signOut.setVisibility(View.VISIBLE);
            tv_signOut_hint.setVisibility(View.VISIBLE);
            startStudyBean = (StartStudyModel) bundle.getSerializable("startBean");
            uuid = startStudyBean.getUuid();
            study_time = startStudyBean.getDuration();
            remain_duration = startStudyBean.getRemain_duration();
        }
    }

    /**
     * Video selection from the catalogue. When the user clicked and the current video counts, its
     * partial progress is submitted first. This has to happen while videoModel still points at the
     * old video, because the next lines replace it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentInteraction(ChangeVideoEvent event) {
        boolean isClick = event.isClick;
        LogUtil.log("接收消息ffff");
        // Keeps isVideoClick true so the reply to this submission does not close the activity.
        isVideoClick = isClick;
        if (isClick) {
            if (courseIsOver || is_finish != 1) {
                isCommplte = false;
                LogUtil.log("-----接收消息------》播放完成提交学时");
                subVideo(false);
            }
        }
        VideoModel bean = event.bean;
        videoModel = bean;
        // A null bean clears videoModel and stops here without changing playback.
        if (bean == null) {
            return;
        }
        changeVideo(bean);
    }

    /**
     * Wires the player area and controls. Touches are consumed but ignored until the video is
     * prepared, and each touch restarts the 5 s hide delay before the gesture detector sees it.
     */
    private void initView() {
        rl_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isPrepared) return true;
                resetHideDelayed();
                detector.onTouchEvent(event);
                return true;
            }
        });
        rl_play.setLayoutParams(getLayoutParamsWithH(1.9f));
        rl_play.setClickable(true);
        rl_play.setLongClickable(true);
        rl_play.setFocusable(true);
        playDuration.setText(ParamsUtil.secondToStr(0));
        videoDuration.setText(ParamsUtil.secondToStr(0));
        btn_signOut.setOnClickListener(this);
        btn_full_signOut.setOnClickListener(this);
        btn_speed.setOnClickListener(this);
        // These controls go through onClickListener, which also restarts the hide delay. The
        // sign-out and speed buttons use this activity's onClick.
        title_img_back.setOnClickListener(onClickListener);
        definitionBtn.setOnClickListener(onClickListener);
        iv_fullscreen.setOnClickListener(onClickListener);
        btnPlay.setOnClickListener(onClickListener);
        backPlayList.setOnClickListener(onClickListener);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * The handler is created here on the main thread, so ticks posted from the timer thread update
     * views safely.
     */
    private void initPlayHander() {
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //这里每隔1s会执行一次
                if (mVodPlayer == null || !isPrepared) return;
                currentPlayPosition = (int) mVodPlayer.getCurrentPlaybackTime();
                int duration = (int) mVodPlayer.getDuration();
                if (duration > 0) {
                    // Scales position to seek-bar units. For example, max 100, position 30 and
                    // duration 120 give 25.
                    long pos = skbProgress.getMax() * currentPlayPosition / duration;
                    playDuration.setText(ParamsUtil.secondToStr(currentPlayPosition));
                    skbProgress.setProgress((int) pos);
                    // Users without an active paid login only go through the trial check; nothing
                    // is saved or counted for them.
                    if (!isLogin || userBean.getIs_pay() < 2) {
                        hintUserWatchOver();
                        return;
                    }
                    if (mVodPlayer.isPlaying()) {
                        updateLastPlayPosition();
                        // Time is counted only while the player is running and the video counts:
                        // the course is over, or this video is not yet finished.
                        if (courseIsOver || is_finish != 1) {
                            timer_duration++;
                            rember_time++;
                            study_time++;
                            current_study_time++;
                            remain_duration--;
                        }
                        tv_timer_duration.setText(ParamsUtil.millsecondsToStr2(current_study_time));
                    }
                    if (!courseIsOver && is_finish == 1) {
                        return;
                    }
                    //验证
                    if (remain_duration < 0) {
                        stopTimeAndPlayer();
                        hintLimitHours();
                    } else if (vType != 0 && rember_time > vTime) {
                        watchPoint = currentPlayPosition / 1000;
                        where = 2;
                        rember_time = 0;
                        isCommplte = false;
                        subVideo(false);
                        // verifyStudy sets isVideoClick synchronously, before the submission reply
                        // arrives, so that reply does not close the activity.
                        verifyStudy(vType);
                    }
                }
            }
        };
        initTimerTask();
    }

    /**
     * Limit = duration × try_watch / 100; for example 600 and 10 give 60. Past that,
     * stopTimeAndPlayer cancels the timer, so the dialog is shown only once.
     */
    private void hintUserWatchOver() {
        int tryPo = (int) (mVodPlayer.getDuration() * try_watch / 100);
        if (currentPlayPosition > tryPo) {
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
     * Cancels the timer before pausing so no tick counts time or triggers verification while
     * playback is stopped. The icon changes only if the player was actually running.
     */
    private void stopTimeAndPlayer() {
        myTimercancel();
        if (mVodPlayer.isPlaying()) {
            mVodPlayer.pause();
            btnPlay.setImageResource(R.drawable.iv_play);
        }
    }

    /**
     * Both fields are set to null because a cancelled Timer or TimerTask cannot be scheduled
     * again. reStartTimerTask depends on seeing null to build new ones.
     */
    private void myTimercancel() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds a timer and task only where they are null, then schedules ticks with no initial delay
     * at a one-second period. The task runs on the timer thread and just posts message 0 to the
     * main-thread handler.
     */
    private void reStartTimerTask() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isPrepared) return;
                    if (playerHandler != null) {
                        playerHandler.sendEmptyMessage(0);
                    }
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
    }

    private TimerTask timerTask;

    /**
     * Cancelling first means the following restart always schedules a fresh timer and task. This
     * method is called from initPlayHander, changeVideo and a successful verification.
     */
    private void initTimerTask() {
        myTimercancel();//重复调用，所以销毁了
        reStartTimerTask();
    }

    /**
     * Event types: 2 is a verification result, where success toggles playback and restarts the
     * timer and failure closes the activity. 6 closes the activity. 7 means the last video has
     * ended, which starts sign-out verification. 8 marks the course as over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(VerifyEvent event) {
        if (event != null) {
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
                    where = 6;//下课，在成功的回调里处理
                    isLastVideoFinish = true;
                    verifyStudy(ruleModel.getLogout());
                    break;
                case 8:
                    courseIsOver = true;
                    break;
            }
        }
    }

    /**
     * Modes 1 and 4 open the face-detection screen with camera types 1 and 2. Any other mode skips
     * the camera, but only for sign-out (where 6): it stops playback and records the end directly
     * with verify_type 0 and an empty image.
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
                    newRecordLimit(VerifyWhereUtil.end, 0, VerifyWhereUtil.daily_end, "");
                }
                break;
        }
    }

    /**
     * Needs a non-null videoModel, since its video id is sent as course_id. The result returns
     * later as a VerifyEvent or through onFaceSuccess.
     */
    private void startToCameraAct(int type, int where) {
        Bundle bd = new Bundle();
        bd.putInt("type", type);
        bd.putInt("where", where);
        bd.putString("uuid", uuid);
        bd.putInt("course_id", videoModel.getVideo_id());
        bd.putInt("subject_id", subject_id);
        bd.putBoolean("isExamHandler", false);
        bd.putInt("licence_id", licence_id);
        UIManager.turnToAct(context, FaceDetect2Activity_.class, bd);
    }

    /**
     * Shown when study_time has not passed log_duration_limit. The limit is shown in whole
     * minutes, so 1500 seconds appears as 25. Choosing "否" submits with isVideoClick false so the
     * reply closes the activity, or finishes at once when the video does not count.
     */
    private void timeLessDialog() {//小于所限制的学时，是否继续学习
        new SYDialog.Builder(this)
                .setTitle("提示")
                .setContent("未满" + log_duration_limit / 60 + "分钟，不能签退！继续学习？")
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
                        if (courseIsOver || is_finish != 1) {
                            isCommplte = false;
                            isVideoClick = false;
                            subVideo(false);
                        } else {
                            finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Runs from onDestroy. It saves the video, with point set to currentPlayPosition / 1000 (4500
     * becomes 4), as JSON under a key that ends in subject_id, but only for unfinished videos past
     * 1000.
     */
    private void remberWatchWhere() {
        if (is_finish != 1 && currentPlayPosition > 1000) {//记录的已看课程进度 videoModel 改动了 会影响 视频是完成还是没完成
            videoModel.setPoint(currentPlayPosition / 1000);
            PreferenceUtils.setPrefString(context, PrefereStringUtil.watchTempProgress + subject_id, new Gson().toJson(videoModel));
        }
    }

    /**
     * onBackClick toggled playback before this dialog, so "是" toggles it back. The sign-out button
     * sets where to 6, submits if the video counts, then runs logout verification; the activity
     * closes in onFaceSuccess or verifyStudy, not on the submission reply.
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
                        where = 6;//退出标记
                        isCommplte = false;
                        if (courseIsOver || is_finish != 1) {
                            subVideo(false);
                        }
                        verifyStudy(ruleModel.getLogout());
                    }
                })
                .show();
    }

    /**
     * Reached once remain_duration drops below 0 with playback and timer stopped. "退出" submits
     * with isVideoClick false so the reply closes the activity. "签退" submits and then runs logout
     * verification.
     */
    private void hintLimitHours() {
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
                        where = 6;//退出标记
                        isCommplte = false;
                        subVideo(false);
                        verifyStudy(ruleModel.getLogout());
                    }
                })
                .show();
    }

    /**
     * In landscape, back only returns to portrait; leaving or signing out is handled only from
     * portrait.
     */
    @Override
    public void onBackPressed() {
        if (isPortrait()) {
            onBackClick();
        } else {
            changeToPortrait();
        }
    }

    /**
     * Switches to a new video. The larger of the server point and the local point wins, so server
     * 120 and local 300 give 300. isPrepared is cleared until the new PREPARED event, the timer is
     * restarted, and playback begins only when the signature reply reaches onGetVideoPsignSuccess.
     */
    private void changeVideo(VideoModel bean) {
        if (bean != null) {
            videoModel = bean;
            getLastVideoPostion();
            if (lastPlayPosition > bean.getPoint()) {
                bean.setPoint(lastPlayPosition);
            }
            isPrepared = false;
            start_time = System.currentTimeMillis() / 1000;
            is_finish = bean.getIs_finish();
            if (is_finish == 1) {
                watchPoint = 0;
            } else {
                watchPoint = bean.getPoint();
            }
            videoIdText.setText(bean.getCourse_name());
            bufferProgressBar.setVisibility(View.VISIBLE);
            currentPosition = 0;
            currentPlayPosition = 0;
            initTimerTask();
            current_study_time--;
            getVideoPsign(videoModel);//修改播放地址
        }
    }

    /**
     * The definition menu is built again on every PREPARED event that reports bitrates.
     */
    private PopMenu definitionMenu;
    private String[] definitionArray;
    private Map<String, Integer> definitionMap;
    private boolean firstInitDefinition = true;
    private int currentDefinition = 0;
    private boolean isChangeDefinit = false;

    /**
     * Always offers the same three labels, whatever the number of bitrates, with currentDefinition
     * as the selected index.
     */
    private void initDefinitionPopMenu(ArrayList<TXBitrateItem> bitrates) {
        definitionMenu = new PopMenu(TXStudyPlayerActivity.this, R.drawable.popup, currentDefinition);
        definitionArray = new String[]{"流畅", "清晰", "高清"};
        definitionMenu.addItems(definitionArray);
        definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

            @Override
            public void onItemClick(int index) {//设置切换
                if (isPrepared) {
                    TXVodPlayer p = mVodPlayer;
                }
            }
        });
    }

    /**
     * The player height is width-independent: the screen height divided by 1.9 and rounded, so
     * 1080 becomes 568. The floating full-screen sign-out button is hidden.
     */
    private void changeToPortrait() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        btn_full_signOut.setVisibility(View.GONE);
        rl_play.setLayoutParams(new RelativeLayout.LayoutParams(point.x, Math.round(point.y / 1.9f)));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Any pending hide is removed first so only one is ever queued. Showing the controls
     * (isDisplay true) queues a new hide after 5000 ms, and isDisplay drives the single-tap
     * toggle.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        playerHandler.removeCallbacks(hidePlayRunnable);
        this.isDisplay = isDisplay;
        if (isDisplay) {
            playerHandler.postDelayed(hidePlayRunnable, 5000);
        }
        playerTopLayout.setVisibility(visibility);
        playerBottomLayout.setVisibility(visibility);
    }

    /**
     * Pushes the pending hide 5 s further out without changing isDisplay.
     */
    private void resetHideDelayed() {
        playerHandler.removeCallbacks(hidePlayRunnable);
        playerHandler.postDelayed(hidePlayRunnable, 5000);

    }

    private boolean isDisplay = false;

    /**
     * Both sign-out buttons lead to onBackClick. The speed dialog opens with the last chosen rate
     * and sets it on the player.
     */
    @Override
    public void onClick(View view) {
        //合并全屏返回 与半屏的回调
        switch (view.getId()) {
            case R.id.btn_full_signOut://合并全屏时的签退 与半屏的签退
            case R.id.btn_signOut:
                onBackClick();
                break;
            case R.id.btn_speed:
                new SelectSpeedDialog(context, currentSpeed, new SelectSpeed() {//选择视频的播放速率
                    @Override
                    public void selectedSpeed(float speed) {
                        mVodPlayer.setRate(speed);
                        currentSpeed = speed;
                    }
                }).show();
                break;
        }

    }

    private float currentSpeed = 1f;

    /**
     * Decides from the player's real state, not a field, and keeps the play button icon in step
     * with it.
     */
    private void changePlayStatus() {
        if (mVodPlayer.isPlaying()) {
            mVodPlayer.pause();
            btnPlay.setImageResource(R.drawable.iv_play);
        } else {
            mVodPlayer.resume();
            btnPlay.setImageResource(R.drawable.iv_pause);
        }
    }

    /**
     * Any orientation other than landscape, including an undefined one, counts as portrait.
     */
    private boolean isPortrait() {
        return (getApplicationContext().getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * The position is saved before the timer stops. Clearing the handler drops queued ticks and
     * the delayed hide. MessageEvent 5 is posted after the player is stopped.
     */
    @Override
    protected void onDestroy() {
        remberWatchWhere();
        myTimercancel();
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler = null;
        super.onDestroy();
        mVodPlayer.stopPlay(true); // true 代表清除最后一帧画面
        playerSurfaceView.onDestroy();
        EventBus.getDefault().post(new MessageEvent(5));
    }

    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hiding then showing restarts the 5 s hide delay and reveals the controls in the new
        // orientation.
        setLayoutVisibility(View.GONE, false);
        setLayoutVisibility(View.VISIBLE, true);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            iv_fullscreen.setImageResource(R.drawable.iv_full_screen);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            iv_fullscreen.setImageResource(R.drawable.fullscreen_close);
        }
    }

    /**
     * Builds the two-page pager from the course list. If the server gives no last-watched video,
     * the first unfinished one is used. changeVideo at the end starts loading that video, and
     * try_watch and total_duration are taken from the reply first.
     */
    private void initViewPager(VideoResultJson body) {
        try_watch = body.getTry_watch();
        VideoCourseJson course = body.getCourse();
        total_duration = course.getPeriod();
        VideoModel lastVideo = course.getLast_video();//已看到的视频
        if (lastVideo == null) {
            lastVideo = getFirstInFinishVideo(body.getCourse());
        }
        LogUtil.log("-------getTry_watch-------->" + body.getTry_watch());
        LogUtil.log("-------lastVideo-------->" + lastVideo.toString());
        list = new ArrayList<>();
        list.add(ProjectListFragment.newInstance(course));
        list.add(StudyRuleFragment.newInstance());
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), list);
        // A limit of 2 keeps both pages alive, so the catalogue is not rebuilt when the user
        // switches tabs.
        player_bottom_pager.setOffscreenPageLimit(2);
        player_bottom_tabLayout.setupWithViewPager(player_bottom_pager);
        player_bottom_tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayoutUtil.setTabWidth(player_bottom_tabLayout, 10);
        player_bottom_pager.setAdapter(adapter);
        //没有最后观看的视频 则从第一个未完成的视频开始观看
        changeVideo(lastVideo);
    }

    /**
     * Uses the file id of videoModel, which changeVideo set before requesting this signature.
     */
    private void playDefaultVideo(TXVideoPsignModel model) {

        mVodPlayer.startVodPlay(new TXPlayInfoParams(model.getAppid(), videoModel.getFile_id(), model.getPsign()));
    }

    /**
     * Flattens chapter, section and video lists in order, skipping null levels, and returns the
     * first video whose is_finish is not 1. When all are finished, the first video is returned;
     * for example [A finished, B unfinished] returns B.
     */
    private VideoModel getFirstInFinishVideo(VideoCourseJson course) {
        List<VideoChapterModel> chapterList = course.getCourse_list();
        List<VideoModel> allVideoList = new ArrayList<>();
        if (chapterList != null) {
            for (int i = 0; i < chapterList.size(); i++) {
                VideoChapterModel chapter = chapterList.get(i);
                if (chapter != null) {
                    ArrayList<VideoChapterChildren> children = chapter.getChildren();
                    if (children != null) {
                        for (int j = 0; j < children.size(); j++) {
                            VideoChapterChildren section = children.get(j);
                            if (section != null) {
                                ArrayList<VideoModel> childVideo = section.getChildren();
                                if (childVideo != null) {
                                    allVideoList.addAll(childVideo);
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < allVideoList.size(); i++) {
            VideoModel model = allVideoList.get(i);
            if (model.getIs_finish() != 1) {
                return model;
            }
        }
        return allVideoList.get(0);
    }

    /**
     * Trial users never submit. With isFinish true, the point sent is the full video duration and
     * is_finish is "1"; otherwise the point is the current play position and is_finish is "2". The
     * reply arrives in onSubVideoSuccess.
     */
    private void subVideo(boolean isFinish) {
        if (!isLogin || userBean.getIs_pay() < 2) {
            return;
        }
        if (videoModel == null) {
            showToast(this, "视频数据异常");
            return;
        }
        // Captured so sendEventBus can report which video the reply belongs to.
        subVideoId = videoModel.getVideo_id();
        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("term", userBean.getTerm() + "");
        map.put("video_id", subVideoId + "");
        map.put("subject_id", subject_id + "");
        map.put("period", videoModel.getPeriod() + "");
        map.put("duration", videoModel.getDuration() + "");
        map.put("s_time", start_time + "");
        map.put("e_time", System.currentTimeMillis() / 1000 + "");
        if (isFinish) {
            subDuration = videoModel.getDuration();
            map.put("is_finish", "1");
        } else {
            // A partial submission sends the current play position as point, while a finished one
            // sends the video's full duration.
            subDuration = currentPlayPosition;
            map.put("is_finish", "2");
        }
        map.put("point", subDuration + "");
        map.put("total_duration", total_duration + "");
        map.put("cata_id", userBean.getCata_id() + "");
        // timer_duration counts seconds since the last reply. onSubVideoSuccess resets it, so each
        // request carries only new time.
        map.put("timer_duration", timer_duration + "");
        map.put("is_exam_duration", "0");//是否考试期间 -1是   | 0否
        presenter.subVideo(GetRequestBodyUtil.getBody(map), GetMapParams.getHeaderMap(map, context));
    }

    /**
     * Status 1 means a completed video, 3 a partial save and 2 a failure. After a partial save the
     * activity closes unless isVideoClick is set, and that flag is cleared so it applies to one
     * reply only. The failure path always closes.
     */
    private void sendEventBus(boolean success) {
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
     * Requests the course tree for this subject and licence; the result reaches
     * onGetVideoListSucc.
     */
    private void getCourseFrame(String subject_id) {
        Map<String, String> map = new HashMap<>();
        map.put("province_id", userBean.getProvince_id() + "");//id
        map.put("city_id", userBean.getCity_id() + "");//id
        map.put("jiaxiao_id", userBean.getJiaxiao_id() + "");//id
        map.put("appid", userBean.getUser_source());
        map.put("term", userBean.getTerm() + "");
        map.put("licence_id", licence_id + "");//id
        map.put("subject_id", subject_id);
        presenter.getVideoList(map, GetMapParams.getHeaderMap(map, context));
    }

    /**
     * 签名接口
     */
    private void getVideoPsign(VideoModel videoModel) {
        LogUtil.log("访问网络");
        Map<String, String> map = new HashMap<>();
        map.put("fileid", videoModel.getFile_id());
        presenter.getTxVideoPsign(map, GetMapParams.getHeaderMap(map, context));
    }

    /**
     * Sends a verification record for the current video together with the daily duration limit;
     * the reply reaches onFaceSuccess.
     */
    private void newRecordLimit(String step, int verify_type, String position, String image) {//图片的内容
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
        map.put("is_exam_duration", "0");//是否考试期间 -1是   | 0否
        presenter.faceDetect(GetRequestBodyUtil.getBody(map), GetMapParams.getHeaderMap(map, context));
    }

    @Override
    public void onSubVideoSuccess(String body) {
        // Reset to -1 before posting the event so the next submission counts only seconds after
        // this reply.
        timer_duration = -1;
        sendEventBus(true);
    }

    @Override
    public void onGetVideoListSucc(VideoResultJson body) {
        initViewPager(body);

    }

    @Override
    public void onFaceSuccess(StartStudyModel model) {
        // where 6 means sign-out, so the session closes. Otherwise playback is toggled and ticking
        // resumes.
        if (where == 6) finish();
        else {
            changePlayStatus();
            reStartTimerTask();
        }
    }

    @Override
    public void onGetVideoPsignSuccess(TXVideoPsignModel model) {
        playDefaultVideo(model);
    }

    /**
     * Pager adapter for the catalogue and rule pages. Returning POSITION_NONE and removing old
     * fragments before they are created makes a new adapter show the new fragment instances
     * instead of ones the FragmentManager still holds.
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            removeFragment(container, position);
            return super.instantiateItem(container, position);
        }

        /**
         * Commits the removal and runs it at once, so super.instantiateItem cannot find the old
         * fragment under the same tag.
         */
        private void removeFragment(ViewGroup container, int position) {
            String tag = getFragmentTag(container.getId(), position);
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                return;
            }
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            fm.executePendingTransactions();
        }

        /**
         * Gets the tag through reflection on the private makeFragmentName(int, long). invoke
         * widens the int position to long. Any reflective failure is printed and an empty string
         * is returned.
         */
        private String getFragmentTag(int viewId, int position) {
            try {
                Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
                Class<?>[] parameterTypes = {int.class, long.class};
                Method method = cls.getDeclaredMethod("makeFragmentName", parameterTypes);
                method.setAccessible(true);
                return (String) method.invoke(this, viewId, position);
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
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Gestures on the player area: a horizontal drag seeks when drag is 1, a double tap toggles
     * playback and a confirmed single tap toggles the controls.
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

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (drag == 1) {
                if (!isDisplay) setLayoutVisibility(View.VISIBLE, true);
                scrollTotalDistance += distanceX;
                float duration = mVodPlayer.getDuration(); // 获取视频总时长，单位为秒
                float width = ((WindowManager) TXStudyPlayerActivity.this.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth()*0.75f;// 屏幕宽度的3/4
                // Three quarters of the screen width spans the whole video. distanceX is positive
                // when the finger moves left, so a right swipe moves forward. With duration 600,
                // width 810 and a 135 px right swipe, a start of 50 becomes 150, kept within 0 and
                // the duration.
                float scrollPosition = scrollCurrentPosition - scrollTotalDistance * duration / width; // 相对位置

                if (scrollPosition < 0) {// 减到头就不减了
                    scrollPosition = 0;
                } else if (scrollPosition > duration) {
                    scrollPosition = duration;
                }
                //此时设置视频播放的相对位置
                mVodPlayer.seek(scrollPosition);
                playDuration.setText(ParamsUtil.secondToStr((int) scrollPosition));
                int pos = (int) (skbProgress.getMax() * scrollPosition / duration);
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

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture starts from zero distance and the player's time at touch-down, so
            // onScroll computes an absolute target, not small steps.
            scrollTotalDistance = 0;
            scrollCurrentPosition = mVodPlayer.getCurrentPlaybackTime(); // 保存点击时视频的相对位置
            return super.onDown(e);
        }

        // 双击事件
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isDisplay) setLayoutVisibility(View.VISIBLE, true);
            changePlayStatus();
            return super.onDoubleTap(e);
        }

        /**
         * 双击后会连续的回调这个方法，需要区别按下的动作和抬起的动作
         *
         * @param e 按下、移动、抬起
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        /**
         * 单击确认的方法，如果设置了双击监听后，那么该方法会在双击监听方法前执行
         *
         * @param e
         */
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
     * Converts seek-bar units to player time on every change. For example, value 25 of max 100 on
     * a 600 duration gives 150. On release it seeks only when drag is 1, or for an
     * already-finished video in a course not yet over; otherwise the next tick moves the bar back.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        //滑动的进度
        int progress;

        //停止滑动
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (drag == 1) {
                mVodPlayer.seek(progress);
                playerHandler.postDelayed(hidePlayRunnable, 5000);
            } else {
                if (!courseIsOver && is_finish == 1) {
                    mVodPlayer.seek(progress);
                    playerHandler.postDelayed(hidePlayRunnable, 5000);
                }
            }
        }

        //准备滑动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the controls visible while the thumb is held; the hide is queued again on
            // release only if a seek happens.
            playerHandler.removeCallbacks(hidePlayRunnable);

        }

        //当滑动条的滑块位置发生改变时，该方法就会被调用 int progress, boolean fromUser
        @Override
        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
            this.progress = (int) (progressValue * mVodPlayer.getDuration() / seekBar.getMax());
        }
    };

    /**
     * Control button clicks. Each one restarts the hide delay. Back and back-to-list leave from
     * portrait or return to portrait from landscape, and the full-screen button switches
     * orientation.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetHideDelayed();
            switch (v.getId()) {
                case R.id.btnPlay:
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
                    definitionMenu.showAsDropDown(v);
                    break;
                case R.id.iv_fullscreen:
                    if (isPortrait()) {
                        // The player is stretched to fill the parent before landscape is
                        // requested; changeToPortrait restores the 1.9 ratio height.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_play.getLayoutParams();
                        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        rl_play.setLayoutParams(layoutParams);
                        // 设置为横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        changeToPortrait();
                    }
                    break;
            }
        }
    };

    /**
     * Users without an active paid login, or with no video loaded, close at once. Otherwise the
     * dialog depends on whether study_time has passed log_duration_limit.
     */
    private void onBackClick() {
        if (!isLogin || userBean.getIs_pay() < 2) {
            finish();
        } else {
            if (videoModel != null) {
                changePlayStatus();//保证播放的按钮同播放器的状态是一致的
                if (study_time > log_duration_limit) {
                    isSignOutDialog();
                } else {
                    timeLessDialog();
                }
            } else {
                finish();
            }
        }
    }
}
