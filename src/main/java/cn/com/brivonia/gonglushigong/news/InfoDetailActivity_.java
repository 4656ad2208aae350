/*
 * Subclass that binds InfoDetailActivity's views by id and offers an IntentBuilder_ that starts
 * this screen. onCreate registers the activity with its own OnViewChangedNotifier, runs the parent
 * onCreate, then sets the info_detail layout. Every setContentView override notifies the listener.
 * The listener, onViewChanged, finds the views and calls initViews. So the view lookup, the
 * WebView swap and the detail request all happen after the parent onCreate returns.
 */
package cn.com.brivonia.gonglushigong.news;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoDetailActivity_ extends InfoDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier current and returns the previous one, so
        // the listener registered in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier can be restored before setContentView because the overrides below
        // call onViewChangedNotifier_ directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.info_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant fires onViewChanged again, so setting content twice reruns
     * initViews, which swaps the WebView again and sends another detail request.
     */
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

    public static InfoDetailActivity_.IntentBuilder_ intent(Context context) {
        return new InfoDetailActivity_.IntentBuilder_(context);
    }

    public static InfoDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new InfoDetailActivity_.IntentBuilder_(fragment);
    }

    public static InfoDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new InfoDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // info_content is not looked up here, because initView creates it, which is why initViews
        // must run after these assignments.
        title_img_back = (ImageView) hasViews.internalFindViewById(R.id.title_img_back);
        info_time = (TextView) hasViews.internalFindViewById(R.id.info_time);
        title_bar_name = (TextView) hasViews.internalFindViewById(R.id.title_bar_name);
        info_title = (TextView) hasViews.internalFindViewById(R.id.info_title);
        tv_laiyuan = (TextView) hasViews.internalFindViewById(R.id.tv_laiyuan);
        ll_web = (LinearLayout) hasViews.internalFindViewById(R.id.ll_web);
        initViews();
    }

    /**
     * Builder aimed at InfoDetailActivity_. It can be made from a Context, a framework Fragment or
     * a support Fragment, and it keeps the fragment so that results go back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<InfoDetailActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InfoDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), InfoDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InfoDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in this order: support fragment, framework fragment, Activity context,
         * then any other context. For example, a builder made from an application Context takes
         * the last branch and calls startActivity, so requestCode is dropped and no result comes
         * back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
