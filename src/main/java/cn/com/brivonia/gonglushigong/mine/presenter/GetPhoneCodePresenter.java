/*
 * Drives a phone-code flow for a GetPhoneCodeView: requesting a code, verifying it and logging in.
 * Each method passes the request body and header map to one apiServer call. It registers that call
 * through addDisposable with a BaseObserver, which forwards the result to the matching view
 * callback.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.view.GetPhoneCodeView;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.Map;

import okhttp3.RequestBody;

public class GetPhoneCodePresenter extends BasePresenter<GetPhoneCodeView> {
    public GetPhoneCodePresenter(GetPhoneCodeView baseView) {
        super(baseView);
    }

    public void getPhoneCode(RequestBody body,Map<String, String> header) {
        addDisposable(apiServer.GetPhoneCode(body,header), new BaseObserver<String>(baseView) {

            @Override
            public void onSuccess(String res) {
                baseView.onGetCodeSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * The verification result arrives as a plain string and is passed to verifyCodeSuccess.
     */
    public void verifyPhoneCode(RequestBody body,Map<String, String> header) {
        addDisposable(apiServer.VerifyPhoneCode(body,header), new BaseObserver<String>(baseView) {

            @Override
            public void onSuccess(String res) {
                baseView.verifyCodeSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Uses the same endpoint and success callback as LoginPresenter.login but has no
     * onErrorCodeReturn override, so error-code replies get BaseObserver's default handling.
     */
    public void login(RequestBody body,Map<String, String> header) {
        addDisposable(apiServer.UserLogin(body,header), new BaseObserver<UserModel>(baseView) {

            @Override
            public void onSuccess(UserModel res) {
                baseView.onLoginSucc(res);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }
        });
    }


}
