/*
 * Subclass of LoginActivity that inflates activity_login, binds every view field of LoginActivity,
 * and then calls initViews. It also offers intent builders for starting the screen. onCreate
 * registers this instance with a fresh OnViewChangedNotifier. Each setContentView then notifies
 * it, so onViewChanged performs the binding only after a layout is in place.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches to this instance's notifier; the previous one is
        // restored afterwards so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate. Through the setContentView override this
        // triggers onViewChanged, which binds the fields and runs initViews.
        setContentView(R.layout.activity_login);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: an id missing from the layout yields null, and a view of another
        // type fails at the caller's cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the content rebinds all fields from
        // the new view tree and reruns initViews.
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
     * Each factory hands the chosen start source to IntentBuilder_, which decides in
     * startForResult how the activity is launched.
     */
    public static LoginActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginActivity_ .IntentBuilder_(context);
    }

    public static LoginActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_ .IntentBuilder_(fragment);
    }

    public static LoginActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LoginActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        login_edit_userName = ((EditText) hasViews.internalFindViewById(R.id.login_edit_userName));
        login_edit_userPassword = ((EditText) hasViews.internalFindViewById(R.id.login_edit_userPassword));
        text_forget_pwd = ((TextView) hasViews.internalFindViewById(R.id.text_forget_pwd));
        check_box_login_memory_password = ((CheckBox) hasViews.internalFindViewById(R.id.check_box_login_memory_password));
        check_agree = ((CheckBox) hasViews.internalFindViewById(R.id.check_agree));
        btn_user_login = ((Button) hasViews.internalFindViewById(R.id.btn_user_login));
        btn_baoming = ((Button) hasViews.internalFindViewById(R.id.btn_baoming));
        title_img_back = ((ImageView) hasViews.internalFindViewById(R.id.title_img_back));
        title_img_close = ((ImageView) hasViews.internalFindViewById(R.id.title_img_close));
        title_bar_name = ((TextView) hasViews.internalFindViewById(R.id.title_bar_name));
        pwd_see_cb = ((CheckBox) hasViews.internalFindViewById(R.id.pwd_see_cb));
        text_userTp = ((TextView) hasViews.internalFindViewById(R.id.text_userTp));
        text_privacy = ((TextView) hasViews.internalFindViewById(R.id.text_privacy));
        // initViews runs only after all thirteen fields are assigned, because it reads title,
        // username, password and checkbox views and attaches listeners.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_ .IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context, and the fragment is
            // kept so results return to it.
            super(fragment.getActivity(), LoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority is support fragment, then framework fragment, then an Activity context.
            // Only the first passes just intent and requestCode; the others also pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context for follow-up calls after
            // launch.
            return new PostActivityStarter(context);
        }

    }

}
