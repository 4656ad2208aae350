/*
 * Shows one image at full size in a dialog. The path given at construction is added to the server
 * base URL and loaded by Glide into a zoomable PhotoView, while a separate loading dialog covers
 * the fetch. The Glide listener closes that loading dialog on success and on failure, and shows a
 * toast on failure. All setup runs from the constructor, and tapping the image, the GIF view or
 * the enclosing layout closes the dialog.
 */
package com.evrirel.questionbank.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.net.RetrofitFactory;
import com.pnikosis.materialishprogress.ProgressWheel;

import pl.droidsonroids.gif.GifImageView;

public class BigPictureDialog extends Dialog {
    private Activity activity;
    private String imgUrl;
    /**
     * Loading indicator created and shown in init; only the Glide callbacks dismiss it.
     */
    LoadingDailog dialog = null;
    private GifImageView imageView;
    private PhotoView photoView;
    private RelativeLayout box;

    public BigPictureDialog(Activity activity, int theme, String url) {
        super(activity, theme);
        this.activity = activity;
        this.imgUrl = url;
        init();
    }


    private void init() {
        setContentView(R.layout.dialog_big_picture);
        box = (RelativeLayout) findViewById(R.id.rl_gif);
        imageView = (GifImageView) findViewById(R.id.gif_photo_view);
        photoView = (PhotoView) findViewById(R.id.image_view);
        ProgressWheel mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        TextView mTvProgress = (TextView) findViewById(R.id.tv_progress);
        Log.e("test",RetrofitFactory.serverUrl()+imgUrl);
        // Only the PhotoView is used for display, so the progress wheel and its text stay hidden.
        photoView.setVisibility(View.VISIBLE);
        mProgressWheel.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
        // Cancelable, including by an outside touch, so the user can close the spinner while the
        // request is still running.
        dialog = new LoadingDailog.Builder(activity)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        dialog.show();
        // No separator is inserted between serverUrl() and imgUrl, so imgUrl must already carry
        // any separator it needs.
        Glide.with(activity).load(Uri.parse(RetrofitFactory.serverUrl() + imgUrl)).addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                Toast.makeText(activity, "网络不好,请您连接网络后重试", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target.
                return true;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                dialog.dismiss();
                // Returning false lets Glide go on and put the image into photoView.
                return false;
            }


        }).into(photoView);
        initActions();
    }

    /**
     * Each of the three views closes the dialog on a tap.
     */
    private void initActions() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
