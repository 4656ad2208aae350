/*
 * Fills in the contact page once its views are bound: a white status bar, a fixed title, body text
 * from a string resource and a back arrow that closes the activity.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;

/**
 * The static "contact us" page.
 */
public class CallUsActivity extends BaseActivity2 {

    ImageView title_img_back;
    TextView title_bar_name;
    TextView tv_content;

    /**
     * The three view fields must already be set when this runs; a null one would throw here.
     */
    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("联系我们");
        tv_content.setText(R.string.call_us_content);
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns null, so this page has no presenter to call.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
