/*
 * Binds the certificate screen's views and builds intents that open it. onCreate installs its own
 * view-change notifier around super.onCreate so that init_ registers this activity as a listener,
 * then sets the layout. Each setContentView override notifies listeners, and onViewChanged looks
 * up the six views by id and then calls afterView. IntentBuilder_ starts the screen from a
 * context, a platform fragment or a support fragment.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCertificateActivity_
        extends MyCertificateActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The notifier is swapped in before init_ so the registration lands on onViewChangedNotifier_,
     * and the previous one is restored after super.onCreate. The layout is set last, which
     * triggers onViewChanged and so afterView only after the base onCreate has finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_certificate);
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

    /**
     * Passes straight to findViewById; onViewChanged uses it for every lookup.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each lookup is cast to its widget type, so a layout view of another type throws
     * ClassCastException. afterView must come last because it uses all six fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title_img_close = ((ImageView) hasViews.internalFindViewById(R.id.title_img_close));
        title_img_back = ((ImageView) hasViews.internalFindViewById(R.id.title_img_back));
        title_bar_name = ((TextView) hasViews.internalFindViewById(R.id.title_bar_name));
        lv_certs = ((ListView) hasViews.internalFindViewById(R.id.lv_certs));
        btn_creat_cert = ((Button) hasViews.internalFindViewById(R.id.btn_creat_cert));
        btn_sign_name = ((Button) hasViews.internalFindViewById(R.id.btn_sign_name));
        afterView();
    }

    /**
     * Static entry points; each returns a builder targeting this activity for the given starting
     * object.
     */
    public static MyCertificateActivity_.IntentBuilder_ intent(Context context) {
        return new MyCertificateActivity_.IntentBuilder_(context);
    }

    public static MyCertificateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MyCertificateActivity_.IntentBuilder_(fragment);
    }

    public static MyCertificateActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MyCertificateActivity_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyCertificateActivity_.IntentBuilder_> {
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;
        public IntentBuilder_(Context context) {
            super(context, MyCertificateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyCertificateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyCertificateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an activity context. A
         * context that is not an activity falls back to startActivity, so the request code is
         * dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent,lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
