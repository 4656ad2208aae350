/*
 * Displays one web page in a WebView with a title bar and a loading bar, opened through startSelf
 * with a title and address passed as intent extras. All setup happens in onCreate, while the
 * initViews and initActions hooks are left empty. The back button and the hardware back key share
 * goBack, which walks back through the page history and closes the screen once there is none left.
 */
package com.evrirel.questionbank.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirel.questionbank.R;

public class WebActivity extends BaseActivity {

    private LinearLayout backBtn;
    private ProgressBar progressBar;
    WebView mWebView;

    /**
     * Intent extra keys written by startSelf and read in onCreate.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    public static void startSelf(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Widens the back button's touch area by 30 on every side.
        expandViewTouchDelegate(backBtn, 30, 30, 30, 30);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(TITLE));

        progressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.webView);
        progressBar.setMax(100);

        WebSettings mWebSettings = mWebView.getSettings();

        mWebSettings.setUseWideViewPort(true);//设定支持viewport
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebSettings.setDomStorageEnabled(true);//设置适应Html5的一些方法
        mWebSettings.setSupportZoom(true);
        // Scripts run and may open windows without a user gesture.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only long presses on an image, or on an image inside a link, are handled, and
                // those are consumed by returning true. Everything else returns false, so the
                // default long-press behavior runs.
                WebView.HitTestResult result = mWebView.getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 长按图片时申请存储权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        for (String permission : PERMISSIONS) {
                            // On Android 6.0 and later, the storage permission is requested with
                            // request code 101 when it is not yet granted.
                            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                // 没有权限
                                requestPermissions(PERMISSIONS, 101);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (null != progressBar) {
                    // The bar is hidden once loading reaches 100 and shown again with the current
                    // percent for any lower value, so a new page load brings it back.
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirms the alert result right away, so scripts calling alert continue without
                // waiting for the user.
                result.confirm();
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load every link itself instead of handing it to
                // another app.
                return false;
            }
        });

        mWebView.loadUrl(getIntent().getStringExtra(URL));

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initActions() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when goBack moved back in history; otherwise goBack has already
        // called finish and the event goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true after going back one page; with no history it finishes the activity and returns
     * false.
     */
    private boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        finish();
        return false;
    }

}
