/*
 * Subclass that inflates activity_change_phone, binds its six views into the inherited fields and
 * then calls initViews, plus static factories for intents that open this screen. Binding works
 * through an OnViewChangedNotifier: onCreate makes this instance's notifier the current one while
 * it registers itself as a listener, then restores the previous one. Every setContentView overload
 * notifies that notifier, which leads to onViewChanged, so views are looked up only after a layout
 * is in place.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePhoneActivity_ extends ChangePhoneActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the listener registered in init_ attaches to it because it is the
     * current notifier at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap, register, super.onCreate and restore order keeps this registration on this
        // instance's notifier and gives the previous notifier back to any other code that uses it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the view binding and initViews run after the base class
        // has finished its own onCreate.
        setContentView(R.layout.activity_change_phone);
    }

    /**
     * Plain findViewById on the current content view; an id missing from the layout yields null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the layout is set, so a second setContentView binds the fields
     * again and reruns initViews, which adds another set of listeners and another text watcher.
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

    /**
     * The three intent factories differ only in where the start request comes from, which decides
     * where any result is delivered.
     */
    public static ChangePhoneActivity_ .IntentBuilder_ intent(Context context) {
        return new ChangePhoneActivity_ .IntentBuilder_(context);
    }

    public static ChangePhoneActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ChangePhoneActivity_ .IntentBuilder_(fragment);
    }

    public static ChangePhoneActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new ChangePhoneActivity_ .IntentBuilder_(fragmentSupport);
    }

    /**
     * The casts must match the widget types in the layout; a mismatch throws ClassCastException
     * here, before initViews runs.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title_img_back = ((ImageView) hasViews.internalFindViewById(R.id.title_img_back));
        title_bar_name = ((TextView) hasViews.internalFindViewById(R.id.title_bar_name));
        btn_get_phone_code = ((Button) hasViews.internalFindViewById(R.id.btn_get_phone_code));
        btn_ok = ((Button) hasViews.internalFindViewById(R.id.btn_ok));
        edit_phone = ((EditText) hasViews.internalFindViewById(R.id.edit_phone));
        phone_code = ((EditText) hasViews.internalFindViewById(R.id.phone_code));
        initViews();
    }

    /**
     * Records the fragment, if any, that asked for the start so that startForResult can route
     * through it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder< ChangePhoneActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ChangePhoneActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context.
            super(fragment.getActivity(), ChangePhoneActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChangePhoneActivity_ .class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing precedence is support fragment, then platform fragment, then an Activity
            // context; the support-fragment path passes no options bundle.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context the request code is not used and no result
                        // can come back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built from the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
