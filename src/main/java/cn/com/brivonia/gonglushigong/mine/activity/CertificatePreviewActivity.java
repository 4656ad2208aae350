/*
 * Shows a certificate image whose address arrives in the launching intent, and lets the user
 * either open a downloadable certificate or go to the signing screen. afterViews runs once the
 * views are bound: it reads the stored user and the intent extras, loads the image and wires the
 * three buttons. getSignFile calls the sign endpoint with type 0. When the user asked for the
 * file, it opens the returned URL in an outside viewer or shows the server message. Otherwise,
 * after a MessageEvent with code 20, it chains into getViewPdf, which calls the same endpoint with
 * type 2 and then reloads the preview.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.MyHttpUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;

import com.bumptech.glide.Glide;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificatePreviewActivity extends BaseActivity2 {

    /**
     * The activity itself, used as the Context for Glide, the dialogs and navigation.
     */
    Context context = this;
    /**
     * The view fields stay null until the subclass's onViewChanged assigns them from the layout,
     * which happens before afterViews runs.
     */
    ImageView title_img_back;

    TextView title_bar_name;

    Button btn_creat_cert, btn_sign_name;

    ImageView pdfView;

    /**
     * The image address from the "pdfUrl" extra, reused by getViewPdf when the preview is
     * refreshed.
     */
    String pdfUrl;
    UserModel userModel;
    /**
     * Read from the "subject" extra, sent as subject_id in both requests and passed on to the
     * signing screen.
     */
    int subject_id;

    /**
     * Called from the subclass's onViewChanged after the layout is inflated, so every view field
     * is set here; getExtras() must not be null or the extra reads throw.
     */
    public void afterViews() {

        userModel = UserModel.getUserModel(context);
        setStatusBarBg(R.color.exam_blue);
        title_bar_name.setText("证书预览");
        pdfUrl = getIntent().getExtras().getString("pdfUrl");
        subject_id = getIntent().getExtras().getInt("subject");

        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LogUtil.log("------------------>" + pdfUrl);
        // Adding the current milliseconds as a v parameter makes each load's URL unique, for
        // example "...?v=12345" then "...?v=12389". Glide's URL-keyed cache therefore misses and
        // the image is fetched from the server again.
        Glide.with(context).load(pdfUrl + "?v=" + System.currentTimeMillis()).into(pdfView);

        btn_creat_cert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSignFile(true);
            }
        });
        btn_sign_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id goes out under the key "subject_id", not the "subject" key this screen
                // was started with.
                Bundle bundle = new Bundle();
                bundle.putInt("subject_id", subject_id);
                UIManager.turnToAct(context, SignNameActivity_.class, bundle);
            }
        });
    }

    /**
     * No presenter; this screen makes its HTTP calls directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    /**
     * Runs on the main thread, so getSignFile and its progress dialog start from the UI thread;
     * any message code other than 20 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        if (event != null) {
            if (event.message == 20) {
                getSignFile(false);
            }
        }
    }

    /**
     * isDownPdf true means the user tapped the certificate button and wants the file. False means
     * a refresh of the preview after an event.
     */
    public void getSignFile(boolean isDownPdf) {
        showProgressDialog();
        // The four %s slots take the user's source, licence id, term and user id. The two %d slots
        // take the subject id and the request type, 0 here.
        String url = String.format(cn.com.brivonia.gonglushigong.util.Constant.serverUrl() + "api/study/download/glsg/sign?appid=%s&licence_id=%s&term=%s&user_id=%s&subject_id=%d&type=%d",
                userModel.getUser_source(), userModel.getLicence_id(), userModel.getTerm(), userModel.getUserid(), subject_id, 0);
        MyHttpUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                // Only the user-started download reports a failure; an event-driven refresh fails
                // without a message.
                if (isDownPdf) {
                    new SYDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setContent("获取证书失败")
                            .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                                @Override
                                public void onClick(IDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once; the result is used for both paths.
                String result = response.body().string();
                if (isDownPdf) {
                    dismissProgressDialog();
                    LogUtil.log("--->" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");

                        // Code 0 means success, with the file URL in "result". Any other code
                        // shows the server's msg in a dialog.
                        if (code == 0) {
                            String pdfUrl = jsonObject.getString("result");
                            if (!MyTextUtils.isEmpty(pdfUrl)) {
                                Intent intent = new Intent();
                                // A VIEW intent lets the system pick an app for the URL. An empty
                                // result opens nothing and shows no message.
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(pdfUrl));
                                startActivity(intent);
                            }
                        } else {
                            new SYDialog.Builder(context)
                                    .setTitle("温馨提示")
                                    .setContent(msg)
                                    .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                                        @Override
                                        public void onClick(IDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // This path does not read the response content. It switches to the UI thread
                    // because getViewPdf shows a progress dialog before its request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getViewPdf();
                        }
                    });
                }

            }
        });
    }

    /**
     * Second step of the refresh: asks the endpoint with type 2, and on success reloads the
     * preview image.
     */
    public void getViewPdf() {
        showProgressDialog();
        String url = String.format(cn.com.brivonia.gonglushigong.util.Constant.serverUrl() + "api/study/download/glsg/sign?appid=%s&licence_id=%s&term=%s&user_id=%s&subject_id=%d&type=%d",
                userModel.getUser_source(), userModel.getLicence_id(), userModel.getTerm(), userModel.getUserid(), subject_id, 2);
        MyHttpUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.log("--->" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {

                        // The returned URL only decides whether to refresh; the reload below uses
                        // the pdfUrl from the intent.
                        String resultUrl = jsonObject.getString("result");
                        if (!MyTextUtils.isEmpty(resultUrl)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // reload the preview image, bypassing the cache
                                    Glide.with(context).load(pdfUrl + "?v=" + System.currentTimeMillis()).into(pdfView);
                                    dismissProgressDialog();
                                }
                            });

                        } else {
                            // An empty result or a non-zero code closes the dialog and leaves the
                            // current image in place.
                            dismissProgressDialog();
                        }
                    } else {
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON still closes the progress dialog so the screen is not left blocked.
                    dismissProgressDialog();
                }

            }
        });
    }

}
