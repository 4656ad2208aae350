/*
 * Shows a title, the app name with the installed versionName, and the about text, with a back
 * arrow that finishes the screen. No requests are made, so it has no presenter.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;

/**
 * The static "about" page with the installed version.
 */
public class AboutCheXueTangActivity extends BaseActivity2 {

    ImageView title_img_back;
    TextView title_bar_name;
    TextView tv_version;
    TextView tv_content;

    /**
     * This reads the four view fields, so it must run only after they are bound, which the
     * subclass does before calling it.
     */
    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("关于我们");
        // If the package lookup throws, the stack trace is printed and tv_version keeps its text
        // from the layout.
        try {
            tv_version.setText(getString(R.string.app_name) + " "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_content.setText(R.string.about_content);
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A null presenter is allowed, because BaseActivity2.onDestroy skips detachView when presenter
     * is null.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
