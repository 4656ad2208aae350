/*
 * Connects CallUsActivity to activity_call_us. onCreate registers this object on a fresh notifier
 * and then sets the layout; setContentView fires the notifier, and onViewChanged fills the three
 * view fields from the layout before initViews uses them.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of activity_call_us and then calls initViews.
 */
public final class CallUsActivity_ extends CallUsActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier current and returns the one it replaced, so init_
        // registers on the right notifier and the old one can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; binding goes through onViewChangedNotifier_
        // directly, so it does not depend on which notifier is current.
        setContentView(R.layout.activity_call_us);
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
        tv_content = (TextView) hasViews.internalFindViewById(R.id.tv_content);
        // initViews runs last, after all three fields hold their views; moving it up would leave
        // tv_content null when setText is called.
        initViews();
    }
}
