/*
 * Robolectric tests of the login screen, setting a password through an SMS code, the agreement
 * pages and changing a password, all against a backend started per test. Small helpers type text
 * into fields, tap and read the newest toast, and take the next started intent. setPassword reads
 * the SMS code from the backend after asking the screen to send it. Login state is checked through
 * PreferenceUtils and UserModel, which keep it between screens.
 */
package cn.com.brivonia.gonglushigong.mine;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startNext;
import static cn.com.brivonia.gonglushigong.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.ChangePasswordActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.ForgetPWDActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

/** Login, setting a password by SMS code and the agreement pages, change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Backend backend;
    /**
     * Application context used to read and write the preferences and user model that the login
     * screens store.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Sets the text directly with no key events, so any check the screen makes happens only when
     * its button is clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Toasts are reset first so a toast from an earlier step cannot be returned; the result is
     * null if the click shows none.
     */
    private static String tapForToast(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calling this twice does not give
     * the same intent back; it is null if nothing was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void submitLogin(Activity login, String user, String pwd) {
        type(login, R.id.login_edit_userName, user);
        type(login, R.id.login_edit_userPassword, pwd);
        login.findViewById(R.id.btn_user_login).performClick();
        settle();
    }

    /** Fills phone, the SMS code the backend sent, and the new password twice, then confirms. */
    private void setPassword(Activity forget, String phone, String pwd) {
        type(forget, R.id.edit_phone, phone);
        forget.findViewById(R.id.btn_get_phone_code).performClick();
        settle();
        // The code exists on the backend only after the get-code button was clicked above, so this
        // line depends on that order.
        type(forget, R.id.phone_code, backend.smsCode(phone));
        type(forget, R.id.new_password_ed, pwd);
        type(forget, R.id.confirm_password_ed, pwd);
        forget.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    @Test
    public void loginRefusesEmptyShortAndUnagreed() {
        LoginActivity_ login = start(LoginActivity_.class, null);
        type(login, R.id.login_edit_userName, "");
        type(login, R.id.login_edit_userPassword, "");
        assertEquals("用户名和密码不能为空", tapForToast(login, R.id.btn_user_login));
        type(login, R.id.login_edit_userName, "13800000001");
        type(login, R.id.login_edit_userPassword, "12345");
        assertEquals("密码长度不正确", tapForToast(login, R.id.btn_user_login));
        type(login, R.id.login_edit_userPassword, "123456");
        login.findViewById(R.id.btn_user_login).performClick();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要同意用户协议及隐私政策才能登录"));
        // The agreement dialog must stop the login, so no activity may have been started.
        assertEquals(null, next(login));
    }

    @Test
    public void loginChecksFreeUserShowsServerMessageAndOpensShell() {
        // Marks the agreement as already accepted so these logins are not stopped by the agreement
        // dialog.
        PreferenceUtils.setPrefBoolean(ctx, PrefereStringUtil.hasAgreePriAndUT, true);
        LoginActivity_ login = start(LoginActivity_.class, null);
        submitLogin(login, "13800000002", "wrong1");
        // The toast text comes from the backend's reply to a wrong password.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // not a phone number: no free-user check, the login itself is refused
        submitLogin(login, "440103199203033456", "123456");
        assertEquals("账号未设置密码，请先设置密码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(login));

        // A successful login opens the shell with isFromLogin set, stores the login flag and saves
        // the user's phone in UserModel.
        submitLogin(login, "13800000001", "123456");
        Intent shell = next(login);
        assertEquals(MainActivity_.class.getName(), shell.getComponent().getClassName());
        assertTrue(shell.getBooleanExtra("isFromLogin", false));
        assertTrue(PreferenceUtils.getPrefBoolean(ctx, PrefereStringUtil.isLogin, false));
        assertEquals("13800000001", UserModel.getUserModel(ctx).getPhone());

        // remembered: the next login screen is filled in
        login = start(LoginActivity_.class, null);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_edit_userName)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.login_edit_userPassword)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.check_box_login_memory_password)).isChecked());

        // a phone number without a password yet: the free user sets one and is logged in
        submitLogin(login, "13800000003", "123456");
        // Peeked rather than taken, because startNext below needs the same intent to start the
        // screen.
        Intent set = shadowOf(login).peekNextStartedActivity();
        assertEquals(ForgetPWDActivity_.class.getName(), set.getComponent().getClassName());
        // The set-password screen is opened with openType 1 and the phone already filled in.
        assertEquals(1, set.getIntExtra("openType", 0));
        Activity forget = startNext(login);
        assertEquals("13800000003", ((EditText) forget.findViewById(R.id.edit_phone)).getText().toString());
        setPassword(forget, "13800000003", "Free1234");
        assertEquals(MainActivity_.class.getName(), next(forget).getComponent().getClassName());
        assertEquals("13800000003", UserModel.getUserModel(ctx).getPhone());
        // After the free user sets a password, the shell opens from the set-password screen and
        // the login screen is closed.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordBySmsCodeAndAgreementPages() {
        // The forgotten-password flow ends with a success toast and the screen closing; the new
        // password then logs in from the same login screen.
        PreferenceUtils.setPrefBoolean(ctx, PrefereStringUtil.hasAgreePriAndUT, true);
        LoginActivity_ login = start(LoginActivity_.class, null);
        login.findViewById(R.id.text_forget_pwd).performClick();
        Activity forget = startNext(login);
        assertTrue(screenTexts(forget).contains("忘记密码"));
        setPassword(forget, "13800000002", "newpass1");
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        submitLogin(login, "13800000002", "newpass1");
        assertEquals(MainActivity_.class.getName(), next(login).getComponent().getClassName());

        // Both agreement links open a page whose content must be more than 100 characters long.
        login.findViewById(R.id.text_userTp).performClick();
        Activity page = startNext(login);
        assertTrue(screenTexts(page).contains("用户协议"));
        assertTrue(((android.widget.TextView) page.findViewById(R.id.tv_content)).getText().length() > 100);
        login.findViewById(R.id.text_privacy).performClick();
        page = startNext(login);
        assertTrue(screenTexts(page).contains("隐私政策"));
        assertTrue(((android.widget.TextView) page.findViewById(R.id.tv_content)).getText().length() > 100);
    }

    @Test
    public void changePasswordChecksInOrderThenLogsInAgain() throws Exception {
        login("13800000001", "123456");
        ChangePasswordActivity_ change = start(ChangePasswordActivity_.class, null);
        String[][] steps = {
                {"", "", "", "您尚未输入原密码!"},
                {"123456", "", "", "请输入新密码！"},
                {"123456", "Abc密码12!", "", "密码不能包含中文！"},
                {"123456", "abcdefg1", "", "密码必须包含大小写字母、数字和特殊字符！"},
                {"123456", "Ab1!", "", "请确认密码！"},
                {"123456", "Ab1!", "Ab1!", "输入新密码的长度不够！"},
                {"123456", "Abcdef1!", "Abcdef1?", "请确保输入的密码一致！"},
                {"Abcdef1!", "Abcdef1!", "Abcdef1!", "请确保新密码和原密码不一致！"},
                {"654321", "Abcdef1!", "Abcdef1!", "原密码错误"},
        };
        // Every row overwrites all three fields, so no value from the previous row is left behind.
        for (String[] s : steps) {
            type(change, R.id.old_password_ed, s[0]);
            type(change, R.id.new_password_ed, s[1]);
            type(change, R.id.confirm_password_ed, s[2]);
            assertEquals(s[3], tapForToast(change, R.id.password_congfirm_btn));
        }
        // Only the old password is retyped; new and confirm still hold "Abcdef1!" from the last
        // row.
        type(change, R.id.old_password_ed, "123456");
        assertEquals("您已成功修改密码,请您重新登录", tapForToast(change, R.id.password_congfirm_btn));
        assertTrue(change.isFinishing());
        Activity login = startNext(change);
        assertEquals(LoginActivity_.class, login.getClass());
        // After the change the login screen opens with the new password already filled in.
        assertEquals("Abcdef1!", ((EditText) login.findViewById(R.id.login_edit_userPassword)).getText().toString());
        ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(true);
        login.findViewById(R.id.btn_user_login).performClick();
        settle();
        assertEquals(MainActivity_.class.getName(), next(login).getComponent().getClassName());
    }
}
