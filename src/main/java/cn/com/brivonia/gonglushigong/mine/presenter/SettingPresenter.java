/*
 * Handles the settings screen's logout and version check for a SettingView. Each method registers
 * one apiServer call through addDisposable with a BaseObserver. loginOut sends only the header
 * map. checkVersion sends the header and then the params, and returns a VersionModel to
 * onGetVersionSuccess.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.main.bean.VersionModel;
import cn.com.brivonia.gonglushigong.mine.view.SettingView;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.Map;

public class SettingPresenter extends BasePresenter<SettingView> {
    public SettingPresenter(SettingView baseView) {
        super(baseView);
    }

    public void loginOut(Map<String, String> header) {
        addDisposable(apiServer.UserLoginOut(header), new BaseObserver<String>(baseView) {
            @Override
            public void onSuccess(String res) {
                // The string reply to a logout is delivered through onLoginSucc, so that
                // SettingView method serves as the logout callback.
                baseView.onLoginSucc(res);
            }
            @Override
            public void onError(String msg) {

            }
        });
    }

    public void checkVersion(Map<String, String> header, Map<String, String> params) {
        addDisposable(apiServer.CheckVersion(header,params), new BaseObserver<VersionModel>(baseView) {
            @Override
            public void onSuccess(VersionModel res) {
                baseView.onGetVersionSuccess(res);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }
        });
    }


}
