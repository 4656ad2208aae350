/*
 * Subclass of MipcaActivityCapture that inflates activity_capture, binds the viewfinder, back icon
 * and title views, and then calls initViews. onCreate registers this instance with its own
 * OnViewChangedNotifier, and each setContentView notifies it. IntentBuilder_ and the intent
 * factories choose how the screen is launched from a context or a fragment.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.zxing.view.ViewfinderView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MipcaActivityCapture_ extends MipcaActivityCapture
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is current only during init_ and super.onCreate, so registration
        // targets it; the earlier notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, and the override below turns this into the
        // onViewChanged call that binds views.
        setContentView(R.layout.activity_capture);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a missing id gives null, and a wrong view type fails at the cast
        // in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView forms notify, so any content change rebinds the fields and
        // calls initViews again.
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

    public static MipcaActivityCapture_ .IntentBuilder_ intent(Context context) {
        return new MipcaActivityCapture_ .IntentBuilder_(context);
    }

    public static MipcaActivityCapture_ .IntentBuilder_ intent(Fragment fragment) {
        return new MipcaActivityCapture_ .IntentBuilder_(fragment);
    }

    public static MipcaActivityCapture_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MipcaActivityCapture_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound before initViews so that method can use them.
        viewfinder_view = ((ViewfinderView) hasViews.internalFindViewById(R.id.viewfinder_view));
        title_img_back = ((ImageView) hasViews.internalFindViewById(R.id.title_img_back));
        title_bar_name = ((TextView) hasViews.internalFindViewById(R.id.title_bar_name));
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MipcaActivityCapture_ .IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MipcaActivityCapture_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is stored so
            // startForResult can launch through it.
            super(fragment.getActivity(), MipcaActivityCapture_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MipcaActivityCapture_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the framework fragment, then an Activity
            // context; only the support fragment call omits lastOptions.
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
                        // Without an Activity no result can return, so requestCode is unused here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
