/*
 * Robolectric tests of the 我的 tab in the main shell and the settings screen reached from it, each
 * against its own backend. mineTab starts a new shell and switches to that tab, and tap clicks a
 * row and reports which activity class it started, if any. The first test compares the logged-out
 * and logged-in layouts and maps each menu row to its screen. The second checks the version check
 * and logout in settings and the contact and about pages.
 */
package cn.com.brivonia.gonglushigong.mine;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startNext;
import static cn.com.brivonia.gonglushigong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.AboutCheXueTangActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.CallUsActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.ChangePasswordActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.MyCertificateActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.SettingActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.TrainingRecordsActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.UserInfoActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

/** The 我的 tab and settings, through the shell's fourth tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * A fresh shell is started on each call, so state saved by an earlier step is read again when
     * the tab is built.
     */
    private static MainActivity_ mineTab() {
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.ll_tab5).performClick();
        settle();
        return main;
    }

    /**
     * Returns null when the click starts nothing or starts an intent with no component.
     */
    private static Class<?> tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is taken off the queue, so each call sees only the intent from its
        // own click.
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    /**
     * A missing class becomes an AssertionError so the test fails without a checked exception in
     * its signature.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mineTabLoggedOutAndLoggedIn() throws Exception {
        // Logged out, the tab shows the no-login layout and default head image, hides the
        // change-password and certificate rows, and its top row opens the login screen.
        MainActivity_ main = mineTab();
        assertTrue(main.findViewById(R.id.layout_no_login).isShown());
        assertEquals(R.drawable.person_img, shadowOf(((ImageView) main.findViewById(R.id.iv_person_img)).getDrawable()).getCreatedFromResId());
        assertFalse(main.findViewById(R.id.menu_changepassword_rl).isShown());
        assertFalse(main.findViewById(R.id.ll_my_zhengshu).isShown());
        assertEquals(LoginActivity_.class, tap(main, R.id.menu_top_rl));

        // Logged in as a paid user, a new shell shows the user's name and course.
        backend.setPaid("13800000001", 2);
        login("13800000001", "123456");
        main = mineTab();
        assertTrue(main.findViewById(R.id.layout_has_login).isShown());
        assertEquals("张三", ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        assertTrue(screenTexts(main).contains("课程：公路施工安全培训"));
        ImageView avatar = main.findViewById(R.id.iv_person_img);
        waitFor(() -> avatar.getDrawable() != null); // no avatar yet: the default head
        // Rows and screens are paired by index; both record rows open TrainingRecordsActivity_.
        int[] rows = {R.id.menu_top_rl, R.id.ll_my_pxjl, R.id.ll_my_chjl, R.id.ll_my_zhengshu, R.id.menu_changepassword_rl,
                R.id.layout_setting, R.id.ll_call_us, R.id.about_layout};
        Class<?>[] screens = {UserInfoActivity_.class, TrainingRecordsActivity_.class, TrainingRecordsActivity_.class,
                MyCertificateActivity_.class, ChangePasswordActivity_.class, SettingActivity_.class, CallUsActivity_.class,
                AboutCheXueTangActivity_.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], tap(main, rows[i]));
        }

        // without a real name the login name shows masked
        UserModel user = UserModel.getUserModel(main);
        // The real name is cleared and the login name stored, then a new shell reads them; for
        // "13800000001" the name shows the first three and last three digits with four asterisks
        // in between, "138****001".
        user.setReal_name("");
        UserModel.updateUserModel(main, user);
        PreferenceUtils.setPrefString(main, PrefereStringUtil.LoginName, "13800000001");
        main = mineTab();
        assertEquals("138****001", ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
    }

    @Test
    public void settingsChecksVersionLogsOutAndShowsPages() throws Exception {
        login("13800000002", "abc12345");
        MainActivity_ main = mineTab();
        assertFalse(main.findViewById(R.id.ll_my_zhengshu).isShown()); // unpaid: no certificate row
        main.findViewById(R.id.layout_setting).performClick();
        Activity setting = startNext(main);
        setting.findViewById(R.id.ll_check_version).performClick();
        settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // With the backend's version raised, the same check asks the user to update from the home
        // page.
        backend.setVersion(2);
        setting.findViewById(R.id.ll_check_version).performClick();
        settle();
        assertEquals("发现新版本，请到首页更新", ShadowToast.getTextOfLatestToast());

        // Logging out closes settings and the same shell instance switches back to the logged-out
        // layout without being restarted.
        setting.findViewById(R.id.btn_login_out).performClick();
        settle();
        assertTrue(setting.isFinishing());
        // The default passed is true, so the assert holds only if the login flag is stored as
        // false.
        assertFalse(PreferenceUtils.getPrefBoolean(RuntimeEnvironment.getApplication(), PrefereStringUtil.isLogin, true));
        assertTrue(main.findViewById(R.id.layout_no_login).isShown());
        assertFalse(main.findViewById(R.id.menu_changepassword_rl).isShown());

        main.findViewById(R.id.ll_call_us).performClick();
        assertTrue(screenTexts(startNext(main)).contains("联系我们"));
        main.findViewById(R.id.about_layout).performClick();
        assertTrue(screenTexts(startNext(main)).contains("关于我们"));
    }
}
