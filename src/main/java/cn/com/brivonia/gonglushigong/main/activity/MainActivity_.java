/*
 * Binds the launcher's tab bar, floating login button, icons and labels to MainActivity's fields,
 * then runs initViews. onCreate installs this activity's notifier, registers the activity as its
 * listener in init_, runs BaseActivity2.onCreate (presenter, EventBus, AppManager), restores the
 * previous notifier, and only then sets activity_main. Each setContentView form fires the
 * notifier, which calls onViewChanged.
 */
package cn.com.brivonia.gonglushigong.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.ui.CanMoveFloatingButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The launcher. It binds the tab bar and then calls initViews.
 */
public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is the current one, because
        // registerOnViewChangedListener adds the listener to whichever notifier is installed.
        // Registering after the restore would leave onViewChanged uncalled.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so initViews, reached through the notifier, sees
        // the presenter that createPresenter already made.
        setContentView(R.layout.activity_main);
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
        // Each lookup returns null when the id is absent from the layout, and each cast assumes
        // the view type used in activity_main.
        ll_tab1 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab3);
        ll_tab5 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab5);
        float_login = (CanMoveFloatingButton) hasViews.internalFindViewById(R.id.float_login);
        iv1 = (ImageView) hasViews.internalFindViewById(R.id.iv1);
        iv2 = (ImageView) hasViews.internalFindViewById(R.id.iv2);
        iv3 = (ImageView) hasViews.internalFindViewById(R.id.iv3);
        iv5 = (ImageView) hasViews.internalFindViewById(R.id.iv5);
        tv1 = (TextView) hasViews.internalFindViewById(R.id.tv1);
        tv2 = (TextView) hasViews.internalFindViewById(R.id.tv2);
        tv3 = (TextView) hasViews.internalFindViewById(R.id.tv3);
        tv5 = (TextView) hasViews.internalFindViewById(R.id.tv5);
        // This runs on every setContentView call, so setting another layout binds the fields again
        // and repeats initViews.
        initViews();
    }
}
