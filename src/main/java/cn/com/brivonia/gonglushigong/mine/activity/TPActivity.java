/*
 * Reads a whole asset file as UTF-8 text into one TextView, with the title taken from the intent.
 * It needs no presenter.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shows the asset text named by the "fileName" extra (the user agreement or the privacy policy)
 * under the "title" extra.
 */
public class TPActivity extends BaseActivity2 {

    ImageView title_img_back;
    TextView title_bar_name;
    TextView tv_content;

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText(getIntent().getStringExtra("title"));
        try (InputStream in = getAssets().open(getIntent().getStringExtra("fileName"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens only after all bytes are collected, so multi-byte characters split
            // across chunks stay intact.
            tv_content.setText(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
