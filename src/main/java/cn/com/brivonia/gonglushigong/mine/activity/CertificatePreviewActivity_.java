/*
 * Subclass that actually runs the certificate screen: it inflates the layout, finds the views and
 * then hands control to afterViews. During super.onCreate it installs its own view-change notifier
 * so the listener registered in init_ attaches to this instance, then restores the previous one.
 * Each setContentView overload notifies that notifier, which calls onViewChanged. It also offers
 * intent builders for starting the screen from a context or a fragment.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificatePreviewActivity_
    extends CertificatePreviewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the span of init_ and super.onCreate, then puts
        // the previous one back so other screens' notifiers are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the parent's onCreate, so the notification that binds
        // views and runs afterViews comes only after base setup.
        setContentView(R.layout.activity_certificate_preview);
    }

    /**
     * Lookup used by onViewChanged; it searches the activity's content view.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each of the three setContentView overloads notifies after the content is set, so the views
     * get bound whichever way the layout is supplied.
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
     * Factory methods returning a builder bound to a Context, a platform Fragment or an androidx
     * Fragment.
     */
    public static CertificatePreviewActivity_.IntentBuilder_ intent(Context context) {
        return new CertificatePreviewActivity_.IntentBuilder_(context);
    }

    public static CertificatePreviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CertificatePreviewActivity_.IntentBuilder_(fragment);
    }

    public static CertificatePreviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CertificatePreviewActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Assigns every view field before calling afterViews, which dereferences them. An id missing
     * from the layout leaves a null field and afterViews fails.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title_img_back = ((ImageView) hasViews.internalFindViewById(R.id.title_img_back));
        title_bar_name = ((TextView) hasViews.internalFindViewById(R.id.title_bar_name));
        btn_creat_cert = ((Button) hasViews.internalFindViewById(R.id.btn_creat_cert));
        btn_sign_name = ((Button) hasViews.internalFindViewById(R.id.btn_sign_name));
        pdfView = ((ImageView) hasViews.internalFindViewById(R.id.pdfView));
        afterViews();
    }

    /**
     * Builds the intent for this screen and starts it from whichever host it was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CertificatePreviewActivity_.IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these; both are null when built from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CertificatePreviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CertificatePreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CertificatePreviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of choice: an androidx fragment first, then a platform fragment, then an Activity
         * context. A plain non-Activity context starts the screen without a result, so requestCode
         * is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch does not pass lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
