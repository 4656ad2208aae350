/*
 * Lets the user enter a new phone number and a verification code, checks both, and passes valid
 * input to getCode or changePhone. ChangePhoneActivity_ fills the view fields and then calls
 * initViews, which registers this class as the click and focus listener. onClick checks that the
 * number is present before checking its format, and the confirm button also needs a non-empty
 * code. Losing focus gives an early warning for a malformed number, and TimeCount drives the
 * countdown text on the code button.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.util.CheckUserInfoUtil;
import cn.com.brivonia.gonglushigong.util.MyTextWatch;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

public class ChangePhoneActivity extends BaseActivity2 implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * These view fields are assigned by ChangePhoneActivity_.onViewChanged just before it calls
     * initViews, so they are null before that point.
     */
    ImageView title_img_back;
    TextView title_bar_name;
    Button btn_get_phone_code;
    Button btn_ok;
    EditText edit_phone;
    EditText phone_code;
    /**
     * Set in initViews before setListener runs, because the MyTextWatch built there receives it.
     */
    private Context context;
    //倒计时
    private TimeCount timeCount=new TimeCount(60 * 1000, 1000);

    /**
     * Runs once the views are bound; context must be assigned before setListener, or MyTextWatch
     * would be built with a null context.
     */
    protected void initViews() {
        context=this;
        setStatusBarBg(R.color.white);
        title_bar_name.setText(R.string.string_change_phone);
        setListener();
    }

    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_get_phone_code.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        edit_phone.setOnFocusChangeListener(this);
        // Attaches a watcher to edit_phone with the limit 11; what it does as text changes is
        // defined in MyTextWatch.
        edit_phone.addTextChangedListener(new MyTextWatch(context, edit_phone, 11));

    }

    @Override
    public void onClick(View v) {
        // Read and trimmed once for every branch, so surrounding spaces never make a number fail
        // the format check.
        String phone = edit_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_get_phone_code:
                // Emptiness is checked before format, so only one toast appears: "" gives the
                // "enter phone number" message, while "123" gives the format message.
                if (!TextUtils.isEmpty(phone)) {
                    if (CheckUserInfoUtil.isPhoneNumber(phone)) {
                        getCode(phone);

                    } else {
                        ToastUtils.showToast("手机号格式不正确!");
                    }
                } else {
                    ToastUtils.showToast("请输入手机号!");
                }
                break;
            case R.id.btn_ok:
                // Checks run in a fixed order (number present, number format, code present) and
                // the first failure is the only toast shown, so an empty code is reported only
                // once the number is valid.
                String code = phone_code.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (CheckUserInfoUtil.isPhoneNumber(phone)) {
                        if (!TextUtils.isEmpty(code)) {
                            changePhone(phone, code);
                        } else {
                            ToastUtils.showToast("请输入验证码!");
                        }
                    } else {
                        ToastUtils.showToast("手机号格式不正确!");
                    }
                } else {
                    ToastUtils.showToast("请输入手机号!");
                }
                break;
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only fires when focus leaves the field; an empty field stays silent so that tabbing past
        // it shows no error.
        if (!hasFocus) {
            String phone = edit_phone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                if (!CheckUserInfoUtil.isPhoneNumber(phone)) {
                    ToastUtils.showToast("手机号格式不正确!");
                }
            }
        }
    }


    private void getCode(String phone){

    }
    private void changePhone(String phone, String code)
    {

    }

    /**
     * This screen works without a presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Inner class so the timer callbacks can reach btn_get_phone_code; the button stays
     * unclickable while ticking and is clickable again after onFinish.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长，countDownInterval时间间隔(一般为1000毫秒)
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            btn_get_phone_code.setText("重新发送");
            btn_get_phone_code.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_get_phone_code.setClickable(false);
            // Integer division drops the fraction, so 59400 ms remaining shows as 59.
            btn_get_phone_code.setText("重新发送" + millisUntilFinished / 1000);
        }
    }
}
