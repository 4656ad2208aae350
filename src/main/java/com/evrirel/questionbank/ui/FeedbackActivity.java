/*
 * Collects feedback text and an optional contact phone for one question and posts them to the
 * server. Text shorter than 5 characters never reaches the network. submit() signs the content,
 * phone, question id and a seconds timestamp, then sends phone, content and question id as a JSON
 * body, with the timestamp and signature as separate arguments. Success closes the screen and
 * thanks the user; failure leaves it open with a toast.
 */
package com.evrirel.questionbank.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;

import io.reactivex.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private Button commentBtn;
    private EditText contentEdit;
    private EditText phoneEdit;
    private int question_id;

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when no question id was passed, and 0 is then signed and sent like any
        // other id.
        this.question_id = getIntent().getIntExtra("question_id", 0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_feedback);
        initDefaultViews();
        this.titleText.setText("意见反馈");
        this.contentEdit = (EditText) findViewById(R.id.content_edit);
        this.phoneEdit = (EditText) findViewById(R.id.contact_edit);
        this.commentBtn = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initActions() {
        this.commentBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty or short content is refused, e.g. "abcd" has length 4 and is rejected.
                // Each Chinese character counts as one unit of length.
                if (TextUtils.isEmpty(FeedbackActivity.this.contentEdit.getText().toString()) || FeedbackActivity.this.contentEdit.getText().toString().length() < 5) {
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), "反馈内容不能低于5个字", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackActivity.this.submit();
                }
            }
        });
    }

    private void submit() {
        // Request signature: MD5 of (MD5 of the query parameters + secret)
        String sign = DateUtil.stringToMD5((DateUtil.stringToMD5("content=" + this.contentEdit.getText().toString() + "&phone=" + this.phoneEdit.getText().toString() + "&question_id=" + this.question_id + "&timestamp=" + (System.currentTimeMillis() / 1000))) + "YOUR_SIGN_SECRET");
        // Only phone, content and question_id go into the body; the timestamp and signature travel
        // as separate arguments to feedback().
        JSONObject json = new JSONObject();
        try {
            json.put("phone", this.phoneEdit.getText().toString());
            json.put("content", this.contentEdit.getText().toString());
            json.put("question_id", this.question_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        // The timestamp argument is seconds since the epoch cast to int, the same unit used inside
        // the signed string.
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().feedback((int) (System.currentTimeMillis() / 1000), sign, requestBody)).subscribe(new Consumer<String>() {
            public void accept(String s) throws Exception {
                // The toast uses the application context, so it still shows after finish() has
                // closed this screen.
                FeedbackActivity.this.finish();
                Toast.makeText(FeedbackActivity.this.getApplicationContext(), "感谢您的反馈！", Toast.LENGTH_SHORT).show();
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable e) throws Exception {
                // An unknown host asks for a connection; any other failure says the feedback was
                // not sent. The screen stays open either way.
                if (e.toString().contains("java.net.UnknownHostException")) {
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), "网络不好，请您连接网络后重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), "反馈提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
