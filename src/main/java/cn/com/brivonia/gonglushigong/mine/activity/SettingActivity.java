/*
 * Shows the installed app version, asks the server whether a newer one exists, and offers logout
 * only while the saved login flag is set. initViews runs once the views are bound. It reads the
 * package version into versionCode and wires one click handler for the three views. The presenter
 * then calls back onGetVersionSuccess, which compares the server's numbers against versionCode, or
 * onLoginSucc after logout, which clears the stored user, posts message 2 and closes the screen.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.bean.VersionModel;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.SettingPresenter;
import cn.com.brivonia.gonglushigong.mine.view.SettingView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings: the version check and, for a logged-in user, logout.
 */
public class SettingActivity extends BaseActivity2<SettingPresenter> implements View.OnClickListener, SettingView {

    ImageView title_img_back;
    TextView title_bar_name;
    LinearLayout ll_check_version;
    TextView tv_version;
    Button btn_login_out;

    private Context context = this;
    /**
     * Installed versionCode. It stays 0 if the package lookup fails, and then any positive server
     * number reads as a newer version.
     */
    private int versionCode;

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("设置");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            tv_version.setText("当前版本 " + packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag defaults to false, so with no saved flag the logout button is removed from the
        // layout.
        if (!PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false)) {
            btn_login_out.setVisibility(View.GONE);
        }
        title_img_back.setOnClickListener(this);
        ll_check_version.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.ll_check_version:
                Map<String, String> params = new HashMap<>();
                params.put("terminal", "1");
                // The same params feed both the query and the header builder, so the headers are
                // derived from what is actually sent.
                presenter.checkVersion(GetMapParams.getHeaderMap(params, context), params);
                break;
            case R.id.btn_login_out:
                // Logout sends no query params, so its headers are built from null.
                presenter.loginOut(GetMapParams.getHeaderMap(null, context));
                break;
        }
    }

    @Override
    public void onLoginSucc(String s) {
        UserModel.cleanUserInfo(context);
        EventBus.getDefault().post(new MessageEvent(2));
        finish();
    }

    @Override
    public void onGetVersionSuccess(VersionModel versionModel) {
        // Either server number above the installed code counts as newer. With versionCode 12,
        // update_v 12 and current_v 13, the first toast shows; with both at 12, the second one
        // does.
        if (versionModel.getUpdate_v() > versionCode || versionModel.getCurrent_v() > versionCode) {
            showToast(context, "发现新版本，请到首页更新");
        } else {
            showToast(context, "已是最新版本");
        }
    }
}
