/*
 * Runs the login screen's network calls for a LoginView: login, registration, the licence list,
 * the area list and a free-user check. Each method subscribes one apiServer call through
 * addDisposable with a BaseObserver. Its onSuccess passes the parsed result to a view callback,
 * and its onError logs the message. login and getUserFreeType also override onErrorCodeReturn,
 * handing the BaseModel of an error-code reply to the view.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.mine.bean.AreaModel;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.view.LoginView;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter<LoginView> {
    public LoginPresenter(LoginView baseView) {
        super(baseView);
    }

    /**
     * Both login and register deliver a UserModel to onLoginSucc, so the view handles a new
     * registration the same way as a login.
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

            // Passes the whole BaseModel of an error-code reply to onLoginErrorCode instead of
            // only a message string.
            @Override
            public void onErrorCodeReturn(BaseModel model) {
                baseView.onLoginErrorCode(model);
            }
        });
    }

    public void register(RequestBody body,Map<String, String> header) {
        addDisposable(apiServer.UserRegister(body,header), new BaseObserver<UserModel>(baseView) {

            @Override
            public void onSuccess(UserModel res) {
                LogUtil.log("------------->"+res.toString());
                baseView.onLoginSucc(res);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }

        });
    }
    /**
     * Sends only a header map; the licences arrive as a List<LicenceBean> at getLicenceListSuss.
     */
    public void getLicences(Map<String, String> header) {
        addDisposable(apiServer.GetLicences(header), new BaseObserver<List<LicenceBean>>(baseView) {

            @Override
            public void onSuccess(List<LicenceBean> res) {
                baseView.getLicenceListSuss(res);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }

        });
    }
    /**
     * The one map is sent as request headers (callers pass a header map). True is passed as the
     * observer's second argument, unlike login and register.
     */
    public void getAreaList(Map<String, String> params) {
        addDisposable(apiServer.GetAreaList(params), new BaseObserver<List<AreaModel>>(baseView,true) {
            @Override
            public void onSuccess(List<AreaModel> res) {
                baseView.getAreaListSuss(res);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }

        });
    }
    /**
     * The api takes params before header. The reply is kept as an untyped Object, and, as in
     * getAreaList, the observer is built with true.
     */
    public void getUserFreeType(Map<String, String> params,Map<String, String> header) {
        addDisposable(apiServer.GetIsFreeUser(params,header), new BaseObserver<Object>(baseView,true) {
            @Override
            public void onSuccess(Object res) {
                baseView.isFreeUserSuccess(res);
            }
            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }

            @Override
            public void onErrorCodeReturn(BaseModel model) {
                // Without a call to super, error-code replies for this check go only to
                // onFreeUserErrorCode.
                baseView.onFreeUserErrorCode(model);
            }
        });
    }


}
