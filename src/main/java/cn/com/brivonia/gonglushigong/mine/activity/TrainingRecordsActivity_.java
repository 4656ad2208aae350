/*
 * Extends TrainingRecordsActivity to bind its layout and views, and offers intent builders for
 * starting it. onCreate makes its own view-change notifier current, registers this activity as a
 * listener in init_, runs the parent onCreate, restores the previous notifier and then sets the
 * content view. Each setContentView overload notifies the listener, so onViewChanged looks up the
 * five views and calls afterViews once the layout exists. IntentBuilder_ starts the screen from a
 * Context, a platform Fragment or an AndroidX Fragment.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class TrainingRecordsActivity_
    extends TrainingRecordsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier; every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the old one, so the
        // registration in init_ lands on onViewChangedNotifier_ and not on the notifier that was
        // active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps registrations made later elsewhere out of this
        // activity's listener list.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate, so userModel and li_id are already filled
        // when the afterViews call it triggers sends its first request.
        setContentView(R.layout.activity_training_records);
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

    public static TrainingRecordsActivity_.IntentBuilder_ intent(Context context) {
        return new TrainingRecordsActivity_.IntentBuilder_(context);
    }

    public static TrainingRecordsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TrainingRecordsActivity_.IntentBuilder_(fragment);
    }

    public static TrainingRecordsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TrainingRecordsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_records = ((ListView) hasViews.internalFindViewById(R.id.list_records));
        title_img_back = ((ImageView) hasViews.internalFindViewById(R.id.title_img_back));
        title_img_close = ((ImageView) hasViews.internalFindViewById(R.id.title_img_close));
        title_bar_name = ((TextView) hasViews.internalFindViewById(R.id.title_bar_name));
        tv_al_exam = ((TextView) hasViews.internalFindViewById(R.id.tv_al_exam));
        // afterViews runs only after all five view fields are assigned, because it uses
        // title_bar_name, tv_al_exam and both title images.
        afterViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TrainingRecordsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TrainingRecordsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TrainingRecordsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TrainingRecordsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is the AndroidX fragment first, then the platform fragment, then an
            // Activity context. The result returns to whichever of these started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the activity is started normally.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
