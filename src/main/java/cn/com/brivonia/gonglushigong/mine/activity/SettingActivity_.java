/*
 * Subclass that finds the settings layout's views and hands them to SettingActivity before its
 * initViews runs. onCreate installs its own notifier, registers itself on it, runs the parent's
 * onCreate, restores the previous notifier and then sets the layout. Every setContentView overload
 * fires the notifier, which calls onViewChanged to assign the five view fields and then run
 * initViews.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of activity_setting and then calls initViews.
 */
public final class SettingActivity_ extends SettingActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in before init_ makes the static registration land on this
        // activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the view fields are still null while the
        // parent's onCreate runs.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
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
        title_img_back = (ImageView) hasViews.internalFindViewById(R.id.title_img_back);
        title_bar_name = (TextView) hasViews.internalFindViewById(R.id.title_bar_name);
        ll_check_version = (LinearLayout) hasViews.internalFindViewById(R.id.ll_check_version);
        tv_version = (TextView) hasViews.internalFindViewById(R.id.tv_version);
        btn_login_out = (Button) hasViews.internalFindViewById(R.id.btn_login_out);
        // Called last, after all five fields are assigned, because initViews dereferences each of
        // them. Any later setContentView call rebinds the fields and runs initViews again.
        initViews();
    }
}
