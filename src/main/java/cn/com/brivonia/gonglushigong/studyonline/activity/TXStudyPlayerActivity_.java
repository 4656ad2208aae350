/*
 * Does the view binding for TXStudyPlayerActivity. onCreate registers this activity with its own
 * notifier, lets the superclass create itself, then sets activity_tx_study_player. The
 * notification that follows binds twenty-four player, control, tab and sign-out views before
 * initViews runs.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.ui.CanMoveFloatingButton;

import com.google.android.material.tabs.TabLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The study player. It binds the @BindView fields and then calls initViews.
 */
public final class TXStudyPlayerActivity_ extends TXStudyPlayerActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners join the current notifier, so this one is current during init_ and the earlier
        // one returns after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // super.onCreate finishes before the layout is set, so the base class's onCreate cannot
        // reach any of these views.
        setContentView(R.layout.activity_tx_study_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id the current layout lacks; the casts in onViewChanged then pass
        // that null into the field.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after inflation means a second setContentView would rebind all twenty-four
        // fields and run initViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        playerSurfaceView = (TXCloudVideoView) hasViews.internalFindViewById(R.id.player_surface_view);
        rl_play = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_play);
        bufferProgressBar = (ProgressBar) hasViews.internalFindViewById(R.id.pb_loading);
        layout_player_title = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_player_controller_title);
        title_img_back = (ImageView) hasViews.internalFindViewById(R.id.title_img_back);
        videoIdText = (TextView) hasViews.internalFindViewById(R.id.video_name);
        title_bar_name = (TextView) hasViews.internalFindViewById(R.id.title_bar_name);
        playerTopLayout = (LinearLayout) hasViews.internalFindViewById(R.id.player_top_layout);
        btnPlay = (ImageView) hasViews.internalFindViewById(R.id.btnPlay);
        skbProgress = (SeekBar) hasViews.internalFindViewById(R.id.streamSeekBar);
        playDuration = (TextView) hasViews.internalFindViewById(R.id.playDuration);
        videoDuration = (TextView) hasViews.internalFindViewById(R.id.videoDuration);
        definitionBtn = (Button) hasViews.internalFindViewById(R.id.definitionBtn);
        iv_fullscreen = (ImageView) hasViews.internalFindViewById(R.id.iv_fullscreen);
        playerBottomLayout = (LinearLayout) hasViews.internalFindViewById(R.id.player_bottom_layout);
        player_bottom_pager = (ViewPager) hasViews.internalFindViewById(R.id.player_bottom_pager);
        player_bottom_tabLayout = (TabLayout) hasViews.internalFindViewById(R.id.player_bottom_tabLayout);
        ll_signOut = (LinearLayout) hasViews.internalFindViewById(R.id.ll_signOut);
        tv_timer_duration = (TextView) hasViews.internalFindViewById(R.id.tv_timer_duration);
        // btn_signOut is cast to LinearLayout and btn_full_signOut to CanMoveFloatingButton, so
        // each layout element must have that exact type or the cast throws ClassCastException.
        btn_signOut = (LinearLayout) hasViews.internalFindViewById(R.id.btn_signOut);
        btn_full_signOut = (CanMoveFloatingButton) hasViews.internalFindViewById(R.id.btn_full_signOut);
        tv_signOut_hint = (TextView) hasViews.internalFindViewById(R.id.tv_signOut_hint);
        backPlayList = (ImageView) hasViews.internalFindViewById(R.id.backPlayList);
        btn_speed = (Button) hasViews.internalFindViewById(R.id.btn_speed);
        // Called only after every field above is assigned.
        initViews();
    }
}
