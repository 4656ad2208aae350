/*
 * Sends a change-password request and reports the server's string reply to the ChangePwdView.
 * changeNewPwd passes the body and header map to apiServer.ChangePwd and hands that call, together
 * with a BaseObserver, to addDisposable from BasePresenter; on success, the reply reaches
 * onChangePwdSuccess.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.view.ChangePwdView;

import java.util.Map;

import okhttp3.RequestBody;

public class ChangePwdPresenter extends BasePresenter<ChangePwdView> {
    public ChangePwdPresenter(ChangePwdView baseView) {
        super(baseView);
    }

    public void changeNewPwd(RequestBody body,Map<String, String> header) {
        addDisposable(apiServer.ChangePwd(body,header), new BaseObserver<String>(baseView) {
            @Override
            public void onSuccess(String res) {
                baseView.onChangePwdSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


}
