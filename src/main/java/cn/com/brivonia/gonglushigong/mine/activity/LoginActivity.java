/*
 * Runs the login screen: it prefills the account and, when remembering is on, the password from
 * preferences, checks the typed credentials, and sends them through the LoginPresenter.
 * Credentials go through onClick, which validates and then either calls login directly or first
 * asks the presenter about the phone number via getIsFreeUserWithPhone. The presenter answers
 * through the LoginView callbacks. onLoginSucc opens the main screen, isFreeUserSuccess opens
 * ForgetPWDActivity_, and onFreeUserErrorCode falls back to login. The userName and pwd fields
 * carry the click-time input across these asynchronous callbacks, and several preference keys hold
 * login name, time, password and checkbox states between launches.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import com.evrirel.questionbank.ui.WebActivity;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.manager.AppManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.AreaModel;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.LoginPresenter;
import cn.com.brivonia.gonglushigong.mine.view.LoginView;
import cn.com.brivonia.gonglushigong.util.CheckUserInfoUtil;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.MyTextWatch;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity2<LoginPresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoginView {

    /**
     * View fields are package-private and left unassigned here; LoginActivity_.onViewChanged fills
     * them from the layout before initViews runs, so nothing may touch them earlier.
     */
    EditText login_edit_userName;
    EditText login_edit_userPassword;
    TextView text_forget_pwd;
    CheckBox check_box_login_memory_password;
    CheckBox check_agree;
    Button btn_user_login;
    Button btn_baoming;
    ImageView title_img_back;
    ImageView title_img_close;
    TextView title_bar_name;
    CheckBox pwd_see_cb;
    TextView text_userTp;
    TextView text_privacy;

    /**
     * Captured at construction as this activity and used as the Context for preferences,
     * navigation and request headers.
     */
    private Context context = LoginActivity.this;
    /**
     * userName and pwd are set on each login click and read again later by isFreeUserSuccess and
     * onFreeUserErrorCode, so those callbacks use the values from the click, not the current field
     * text.
     */
    private String userName, pwd, idCard;

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(LoginActivity.this);
    }

    @Override
    public void onErrorCode(BaseModel model) {

    }

    /**
     * 进行登录
     */

    private void login(String userName, String password) {
        // The same params map feeds both the request body and GetMapParams.getHeaderMap, so both
        // are built from identical loginname/password pairs.
        this.idCard = userName;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", userName);
        params.put("password", password);
        presenter.login(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
        // These preferences are written right after the request is handed to the presenter, so
        // they are kept even when onLoginErrorCode follows. LoginTime is whole seconds as text,
        // for example 12345678 ms becomes "12345".
        PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginName, userName);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.LoginTime, System.currentTimeMillis()/1000+"");
        // An unchecked box also blanks the stored password, so a later initViews has nothing to
        // prefill.
        if (check_box_login_memory_password.isChecked()) {
            PreferenceUtils.setPrefString(context, PrefereStringUtil.Password,password);
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, true);
        } else {
            PreferenceUtils.setPrefString(context, PrefereStringUtil.Password, "");
            PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, false);
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.btn_baoming:
                bundle = new Bundle();
                bundle.putString("title", "立即报名");
                // The URL is the server base from Constant.serverUrl() with a fixed page path and
                // id appended, shown in WebActivity under the given title.
                bundle.putString("url", cn.com.brivonia.gonglushigong.util.Constant.serverUrl() + "SignMainPage?id=7029270922070589440");
                UIManager.turnToAct(context, WebActivity.class, bundle);
                break;
            case R.id.btn_user_login:// 用户登录
                userName = login_edit_userName.getText().toString().trim();
                // Both inputs are trimmed first, so surrounding spaces count neither toward
                // emptiness nor toward length.
                pwd = login_edit_userPassword.getText().toString().trim();
                if (!MyTextUtils.isEmpty(userName) && !MyTextUtils.isEmpty(pwd)) {
                    // Allowed length is 6 to 20 inclusive after trimming, so "12345" is refused,
                    // "123456" passes, and a 21-character password is refused.
                    if (pwd.length()<6 || pwd.length()>20){
                        showToast(LoginActivity.this, "密码长度不正确");
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only once input has passed the empty and length
                    // checks, before the agreement branch.
                    imm.hideSoftInputFromWindow(login_edit_userPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (check_agree.isChecked()) {// 已经同意用户协议和隐私政策
                        if (!CheckUserInfoUtil.isPhoneNumber(userName)) {// 不是中国地区手机号
                            login(userName, pwd);
                        } else {// 中国地区手机号先判断是否是免费会员
                            getIsFreeUserWithPhone(userName);
                        }
                    } else {
                        String content = "需要同意用户协议及隐私政策才能登录";
                        // Nothing is sent in this branch; the dialog only dismisses itself, and
                        // the user must tick check_agree and press login again.
                        new SYDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setContent(content)
                                .setPositiveButton("我知道了",
                                        new IDialog.OnClickListener() {
                                            @Override
                                            public void onClick(IDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        })
                                .show();
                    }
                } else {
                    showToast(LoginActivity.this, "用户名和密码不能为空");
                }

                break;
            case R.id.text_forget_pwd:// 跳转到忘记密码界面
                bundle = new Bundle();
                // openType 2 here, against 1 in isFreeUserSuccess, tells ForgetPWDActivity_ which
                // of the two entry paths opened it.
                bundle.putInt("openType", 2);
                UIManager.turnToAct(context, ForgetPWDActivity_.class, bundle);
                break;
            case R.id.title_img_back:
                finish();
                break;
            case R.id.text_userTp:
                bundle = new Bundle();
                bundle.putString("title", "用户协议");
                // Both agreement links open TPActivity_ and differ only in title and in the text
                // file name they pass.
                bundle.putString("fileName", "userTp.txt");
                UIManager.turnToAct(context, TPActivity_.class, bundle);
                break;
            case R.id.text_privacy:
                bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("fileName", "privacy.txt");
                UIManager.turnToAct(context, TPActivity_.class, bundle);
                break;
        }
    }



    private void startToMainAct() {
        Bundle bundle = new Bundle();
        // isFromLogin lets MainActivity_ tell this entry apart. AppManager.finishAllActivity is
        // called after the navigation request.
        bundle.putBoolean("isFromLogin", true);
        UIManager.turnToAct(context, MainActivity_.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText(R.string.login);
        title_img_close.setVisibility(View.GONE);
        // A saved login name wins. Only when it is empty does the field fall back to the phone in
        // the cached UserModel.
        String loginName = PreferenceUtils.getPrefString(context, PrefereStringUtil.LoginName, "");
        //初始化手机号
        if (MyTextUtils.isEmpty(loginName)){
            login_edit_userName.setText(UserModel.getUserModel(context).getPhone());
        }else {
            login_edit_userName.setText(loginName);
        }

        login_edit_userName.addTextChangedListener(new MyTextWatch(context, login_edit_userName, 18));
        // The default is true, so on a first launch the box starts checked and the password field
        // gets the stored Password, which defaults to "".
        if (PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isremember, true)) {
            check_box_login_memory_password.setChecked(true);
            login_edit_userPassword.setText(PreferenceUtils.getPrefString(context,PrefereStringUtil.Password,""));
        }
        if (PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.hasAgreePriAndUT, false)){
            check_agree.setChecked(true);
        }else {
            check_agree.setChecked(false);
        }
        // Listeners are attached only after the checkboxes are set from preferences, so these
        // initial setChecked calls do not write the same values back.
        setListener();
    }

    /**
     * 接收事件的方法，收到消息 1 时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        // The null check guards against an empty post; any message other than 1 is ignored.
        if (event != null && event.message == 1) {
            finish();
        }
    }

    protected void setListener() {
        // Only the password-visibility box uses this activity's own onCheckedChanged. The other
        // two boxes get anonymous listeners that mirror their state into preferences at once.
        pwd_see_cb.setOnCheckedChangeListener(this);
        text_forget_pwd.setOnClickListener(this);
        btn_user_login.setOnClickListener(this);
        title_img_back.setOnClickListener(this);
        text_userTp.setOnClickListener(this);
        text_privacy.setOnClickListener(this);
        btn_baoming.setOnClickListener(this);
        check_box_login_memory_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, true);
                } else {
                    PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isremember, false);
                }
            }
        });

        check_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.hasAgreePriAndUT, true);
                } else {
                    PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.hasAgreePriAndUT, false);
                }
            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked shows the password as plain text, unchecked masks it again; the text itself is
        // left unchanged.
        if (isChecked) {
            login_edit_userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            login_edit_userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void getIsFreeUserWithPhone(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The outcome arrives through isFreeUserSuccess or onFreeUserErrorCode rather than a
        // return value.
        presenter.getUserFreeType(params, GetMapParams.getHeaderMap(params, this));
    }


    @Override
    public void onLoginSucc(UserModel model) {
        PreferenceUtils.setPrefBoolean(this, PrefereStringUtil.isLogin, true);
        UserModel.updateUserModel(context, model);
        startToMainAct();
    }

    @Override
    public void getAreaListSuss(List<AreaModel> list) {

    }

    @Override
    public void getLicenceListSuss(List<LicenceBean> list) {

    }

    @Override
    public void isFreeUserSuccess(Object o) {
        // A successful free-user answer does not log in. It opens ForgetPWDActivity_ with openType
        // 1 and the click-time userName as phone.
        Bundle bundle = new Bundle();
        bundle.putInt("openType", 1);
        bundle.putString("phone",userName);
        UIManager.turnToAct(this, ForgetPWDActivity_.class, bundle);
    }

    @Override
    public void onFreeUserErrorCode(BaseModel model) {
        // An error answer to the free-user query falls through to a normal login with the values
        // saved at click time.
        login(userName, pwd);
    }

    @Override
    public void onLoginErrorCode(BaseModel model) {
        // Error code -1 gets a fixed account-missing message; any other code shows the server's
        // own errmsg.
        if (model.getErrcode() == -1) {
            ToastUtils.showToast("账号不存在");
        } else {
            ToastUtils.showToast(model.getErrmsg());
        }
    }
}
