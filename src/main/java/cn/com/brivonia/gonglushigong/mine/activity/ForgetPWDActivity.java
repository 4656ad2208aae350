/*
 * Runs the SMS password flow as a chain of presenter callbacks. The get-code button asks for a
 * code; the submit button checks the form and has the code verified. verifyCodeSuccess then sends
 * the new password, and onSetPwdSuccess either logs in or closes the screen. The phone, code and
 * password fields keep what the form held at submit time, so each later step sends the same
 * values. Two presenters share this view: the base class's presenter fetches the code, verifies it
 * and logs in, and setNewPwdPresenter sets the password.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.manager.AppManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.GetPhoneCodePresenter;
import cn.com.brivonia.gonglushigong.mine.presenter.SetNewPwdPresenter;
import cn.com.brivonia.gonglushigong.mine.view.GetPhoneCodeView;
import cn.com.brivonia.gonglushigong.mine.view.SetNewPwdView;
import cn.com.brivonia.gonglushigong.util.CheckUserInfoUtil;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a password with an SMS code. openType 2: a forgotten password, then back to login.
 * openType 1: a free user's phone number (the "phone" extra) gets its first password and is then
 * logged in.
 */
public class ForgetPWDActivity extends BaseActivity2<GetPhoneCodePresenter>
        implements View.OnClickListener, GetPhoneCodeView, SetNewPwdView {

    ImageView title_img_back;
    TextView title_bar_name;
    EditText et_phone;
    EditText et_code;
    TextView tv_get_code;
    EditText et_pwd;
    EditText et_pwd_again;
    Button btn_submit;

    private Context context = this;
    private SetNewPwdPresenter setNewPwdPresenter;
    private int openType;
    /**
     * These are filled in onClick and read back by the success callbacks; phone is re-read on
     * every click, but code and pwd only on submit.
     */
    private String phone, code, pwd;

    @Override
    public GetPhoneCodePresenter createPresenter() {
        // setNewPwdPresenter is created here as a side effect, alongside the presenter returned
        // for the base class.
        setNewPwdPresenter = new SetNewPwdPresenter(this);
        return new GetPhoneCodePresenter(this);
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        // A missing extra counts as 2, the forgotten-password case.
        openType = getIntent().getIntExtra("openType", 2);
        title_bar_name.setText(openType == 1 ? "设置密码" : "忘记密码");
        if (getIntent().hasExtra("phone")) {
            et_phone.setText(getIntent().getStringExtra("phone"));
        }
        title_img_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This is read before the switch, so even the back click overwrites phone with the current
        // text.
        phone = et_phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            // The case labels are layout ids: tv_get_code is bound to btn_get_phone_code and
            // btn_submit to btn_ok.
            case R.id.btn_get_phone_code:
                if (!CheckUserInfoUtil.isPhoneNumber(phone)) {
                    showToast(context, "请输入正确的手机号");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                presenter.getPhoneCode(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
                break;
            case R.id.btn_ok:
                code = et_code.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                if (!CheckUserInfoUtil.isPhoneNumber(phone)) {
                    showToast(context, "请输入正确的手机号");
                } else if (MyTextUtils.isEmpty(code)) {
                    showToast(context, "请输入验证码");
                } else if (pwd.length() < 6 || pwd.length() > 20) {
                    showToast(context, "密码长度不正确");
                } else if (!pwd.equals(et_pwd_again.getText().toString().trim())) {
                    showToast(context, "两次输入的密码不一致");
                } else {
                    Map<String, String> verify = new HashMap<>();
                    verify.put("phone", phone);
                    verify.put("code", code);
                    // Only phone and code are sent here; the password goes out in
                    // verifyCodeSuccess once the code is accepted.
                    presenter.verifyPhoneCode(GetRequestBodyUtil.getBody(verify), GetMapParams.getHeaderMap(verify, context));
                }
                break;
        }
    }

    @Override
    public void onGetCodeSuccess(String s) {
        // Nothing in this class enables the button again.
        tv_get_code.setEnabled(false);
        tv_get_code.setText("验证码已发送");
    }

    @Override
    public void verifyCodeSuccess(String s) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", pwd);
        // Uses the values saved at submit time, not the current form text.
        setNewPwdPresenter.setNewPwd(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
    }

    @Override
    public void onSetPwdSuccess(String s) {
        // openType 1 logs in with the phone number as login name and the password just set.
        if (openType == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("loginname", phone);
            params.put("password", pwd);
            presenter.login(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
        } else {
            showToast(context, "密码设置成功，请重新登录");
            finish();
        }
    }

    @Override
    public void onLoginSucc(UserModel result) {
        // Stores the login state and user before posting event 1 and opening MainActivity_ with
        // isFromLogin true; finishAllActivity then closes the screens behind it.
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, true);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginName, phone);
        UserModel.updateUserModel(context, result);
        EventBus.getDefault().post(new MessageEvent(1));
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin", true);
        UIManager.turnToAct(context, MainActivity_.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }
}
