/*
 * Lets the user change their password with three text fields, each paired with a checkbox that
 * switches between masked and plain text. The confirm button runs a chain of checks in a fixed
 * order and shows the first failure as a toast. Only input that passes every check is sent through
 * ChangePwdPresenter. When the presenter reports success through the ChangePwdView callback, the
 * new password is saved to preferences, the login screen is opened, a MessageEvent with code 2 is
 * posted and this screen closes.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.presenter.ChangePwdPresenter;
import cn.com.brivonia.gonglushigong.mine.view.ChangePwdView;
import cn.com.brivonia.gonglushigong.util.CheckUserInfoUtil;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.MyTextWatch;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangePasswordActivity extends BaseActivity2<ChangePwdPresenter> implements View.OnClickListener, ChangePwdView {

    /**
     * The activity itself, used for navigation, preferences and building request headers.
     */
    private Context context = this;

    ImageView title_img_back;

    Button password_congfirm_btn;

    EditText old_password_ed;

    EditText new_password_ed;

    EditText confirm_password_ed;

    TextView title_bar_name;

    /**
     * pwd_see_cb toggles the old-password field, pwd_see_cb_1 the new one and pwd_see_cb_2 the
     * confirmation.
     */
    CheckBox pwd_see_cb;
    CheckBox pwd_see_cb_1;
    CheckBox pwd_see_cb_2;

    /**
     * Holds the submitted password between the request and onChangePwdSuccess, whose callback
     * carries only a message.
     */
    private String newPwd;

    @Override
    public ChangePwdPresenter createPresenter() {
        return new ChangePwdPresenter(this);
    }


    /**
     * The same map with keys newpwd and orgpwd feeds both the request body and the header builder.
     */
    private void changePasswd(String oldPwd, String newPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("newpwd", newPwd);
        params.put("orgpwd", oldPwd);
        presenter.changeNewPwd(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, context));
    }

    /**
     * Called from the subclass's onViewChanged, so every view field is already bound.
     */
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        title_bar_name.setText(R.string.change_password);
        setListener();
    }

    protected void setListener() {
        pwd_see_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // HideReturnsTransformationMethod shows the typed characters;
                // PasswordTransformationMethod masks them again when unchecked.
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    old_password_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    old_password_ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        pwd_see_cb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    new_password_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    new_password_ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });
        pwd_see_cb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    confirm_password_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirm_password_ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Both clicks go to onClick, which tells them apart by view id.
        title_img_back.setOnClickListener(this);
        password_congfirm_btn.setOnClickListener(this);
        // Only the new-password field gets this watcher, built with the field and 16.
        new_password_ed.addTextChangedListener(new MyTextWatch(context, new_password_ed, 16));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.password_congfirm_btn: {
                // All three values are trimmed, so surrounding spaces are removed before checking
                // and before sending.
                String oldPassword = old_password_ed.getText().toString().trim();

                String newPassword = new_password_ed.getText().toString().trim();
                String confirmPassword = confirm_password_ed.getText().toString().trim();
                // Check order: old present, new present, new has no Chinese, new passes pwdIsTrue,
                // confirmation present, new longer than 7, new equals confirmation, new differs
                // from old. For example, a 7-character new password that passes the earlier checks
                // gets the length toast.
                if (!TextUtils.isEmpty(oldPassword)) {
                    if (!TextUtils.isEmpty(newPassword)) {

                        if (!CheckUserInfoUtil.isContainsChinese(newPassword)) {
                            if (CheckUserInfoUtil.pwdIsTrue(newPassword)) {
                                if (!TextUtils.isEmpty(confirmPassword)) {
                                    if (newPassword.length() > 7) {
                                        if (newPassword.equals(confirmPassword)) {
                                            if (newPassword.equals(oldPassword)) {
                                                ToastUtils.showToast("请确保新密码和原密码不一致！");
                                            } else {
                                                // Stored before the request so the success callback
                                                // can save it.
                                                newPwd = newPassword;
                                                changePasswd(oldPassword, newPassword);
                                            }
                                        } else {
                                            ToastUtils.showToast("请确保输入的密码一致！");
                                        }
                                    } else {
                                        ToastUtils.showToast("输入新密码的长度不够！");
                                    }
                                } else {
                                    ToastUtils.showToast("请确认密码！");
                                }
                            } else {
                                ToastUtils.showToast("密码必须包含大小写字母、数字和特殊字符！");
                            }
                        } else {
                            ToastUtils.showToast("密码不能包含中文！");
                        }

                    } else {
                        ToastUtils.showToast("请输入新密码！");
                    }

                } else {
                    ToastUtils.showToast("您尚未输入原密码!");
                }

                break;
            }
        }
    }

    /**
     * Saves the new password to preferences, opens login before finishing, and posts code 2 so
     * subscribers elsewhere can react to the change.
     */
    @Override
    public void onChangePwdSuccess(String msg) {
        ToastUtils.showToast("您已成功修改密码,请您重新登录");
        PreferenceUtils.setPrefString(context, PrefereStringUtil.Password, newPwd);
        UIManager.turnToAct(context, LoginActivity_.class);
        //发送改密码成功的信息
        EventBus.getDefault().post(new MessageEvent(2));
        finish();
    }

}
