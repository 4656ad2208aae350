/*
 * Subclass that sets activity_creat_ewm as the layout, finds title_img_back and image_creat_ewm,
 * and then runs initViews from the parent, which draws the QR code. onCreate registers this
 * instance with its own OnViewChangedNotifier around super.onCreate and then restores the previous
 * notifier. Each setContentView variant then triggers onViewChanged. The static intent factories
 * and IntentBuilder_ start the screen from a Context, a platform Fragment or a support Fragment.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import cn.com.brivonia.gonglushigong.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreatEwmActivity_ extends CreatEwmActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that receives this activity's listener registration during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate so this activity's registration
        // stays confined to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; this triggers binding and then initViews, which reads the intent
        // extras and builds the bitmap.
        setContentView(R.layout.activity_creat_ewm);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Finds ids in the current content view; an id not in the layout gives null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after every layout change means a repeated setContentView binds the views again
     * and redraws the QR code.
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
     * The builder's extras become the intent extras that initViews reads, so callers must supply
     * signType there.
     */
    public static CreatEwmActivity_ .IntentBuilder_ intent(Context context) {
        return new CreatEwmActivity_ .IntentBuilder_(context);
    }

    public static CreatEwmActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CreatEwmActivity_ .IntentBuilder_(fragment);
    }

    public static CreatEwmActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new CreatEwmActivity_ .IntentBuilder_(fragmentSupport);
    }

    /**
     * Both views must exist in activity_creat_ewm with these types, or initViews fails on a null
     * or a wrong cast.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        title_img_back = ((ImageView) hasViews.internalFindViewById(R.id.title_img_back));
        image_creat_ewm = ((ImageView) hasViews.internalFindViewById(R.id.image_creat_ewm));
        initViews();
    }

    /**
     * Keeps the starting fragment so that a result returns to that fragment rather than to its
     * activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder< CreatEwmActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, CreatEwmActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreatEwmActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CreatEwmActivity_ .class);
            fragmentSupport = fragment;
        }

        /**
         * The first available of support fragment, platform fragment or Activity context handles
         * the start; any other context starts the activity with no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
