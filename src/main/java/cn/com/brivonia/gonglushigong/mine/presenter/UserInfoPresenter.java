/*
 * Loads the user's profile and sends two change requests through apiServer, then reports each
 * success to a UserInfoView callback. Each method pairs the apiServer call with an anonymous
 * BaseObserver and registers both through addDisposable. The change requests carry a RequestBody
 * the caller has already built. Their String replies go to the view unchanged. Failures of the
 * change requests are logged, while a failed profile load reaches the view through no callback of
 * this class.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.view.UserInfoView;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.Map;

import okhttp3.RequestBody;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    public UserInfoPresenter(UserInfoView baseView) {
        super(baseView);
    }

    public void getUserInfo(Map<String, String> headMap) {
        addDisposable(
                apiServer.GetUserInfo(headMap)
                , new BaseObserver<UserModel>(baseView) {
                    @Override
                    public void onSuccess(UserModel model) {
                        baseView.onGetUserInfoSuccess(model);
                    }

                    @Override
                    public void onError(String msg) {
                    }

                });
    }

    /**
     * Sends the body to ChangeUserInfo and reports the String reply through
     * onChangeLicencesSuccess.
     */
    public void changeLicTitle(RequestBody body,Map<String, String> headMap) {
        addDisposable(
                apiServer.ChangeUserInfo(body, headMap)
                , new BaseObserver<String>(baseView) {
                    @Override
                    public void onSuccess(String s) {
                        baseView.onChangeLicencesSuccess(s);
                    }

                    @Override
                    public void onError(String msg) {
                        LogUtil.log("------msg------->" + msg);
                    }

                });
    }
    /**
     * Sends the body to BundEWM and forwards the String reply to onBandEwmSuccess.
     */
    public void bundEwm(RequestBody body,Map<String, String> headMap) {
        addDisposable(
                apiServer.BundEWM(body, headMap)
                , new BaseObserver<String>(baseView) {
                    @Override
                    public void onSuccess(String s) {
                        baseView.onBandEwmSuccess(s);
                    }

                    @Override
                    public void onError(String msg) {
                        LogUtil.log("------msg------->" + msg);
                    }

                });
    }
}
