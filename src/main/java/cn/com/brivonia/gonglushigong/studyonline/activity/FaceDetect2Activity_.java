/*
 * Does the view binding for FaceDetect2Activity. Unlike the other screens, its onCreate sets no
 * layout itself, so binding waits for the first call to any of the three setContentView overloads.
 * Each overload fires this class's notifier, and onViewChanged looks up the fifteen views and then
 * calls initViews.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * FaceDetect2Activity picks its layout by type in onCreate; the setContentView that follows binds
 * the views and then calls initViews.
 */
public final class FaceDetect2Activity_ extends FaceDetect2Activity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Here the earlier notifier is restored before super.onCreate, not after; init_ has
        // already attached this activity to onViewChangedNotifier_, so a later setContentView
        // still notifies it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Whatever layout the superclass sets during this call starts the binding below; until
        // then every view field is null.
        super.onCreate(savedInstanceState);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById searches only the layout now set, so it returns null for ids that layout
        // lacks.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notify step comes after super so the lookups in onViewChanged see the views that
        // were just inflated.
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
        title_img_close = (ImageView) hasViews.internalFindViewById(R.id.title_img_close);
        my_surfaceView = (PreviewView) hasViews.internalFindViewById(R.id.my_surfaceView);
        image_show_photo = (ImageView) hasViews.internalFindViewById(R.id.image_show_photo);
        ll_norm_layout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_norm_layout);
        take_photo = (Button) hasViews.internalFindViewById(R.id.take_photo);
        rl_review_ca = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_review_ca);
        orther_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.orther_layout);
        layout_result = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_result);
        icon_face_result = (ImageView) hasViews.internalFindViewById(R.id.icon_face_result);
        text_face_result = (TextView) hasViews.internalFindViewById(R.id.text_face_result);
        btn_ok = (Button) hasViews.internalFindViewById(R.id.btn_ok);
        btn_small_exit = (Button) hasViews.internalFindViewById(R.id.btn_small_exit);
        btn_take_again = (Button) hasViews.internalFindViewById(R.id.btn_take_again);
        // Called last, so all fifteen fields are assigned before it runs.
        initViews();
    }
}
