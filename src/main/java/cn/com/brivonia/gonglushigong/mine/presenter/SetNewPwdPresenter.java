/*
 * Submits a new password for a SetNewPwdView. setNewPwd passes the request body and header map to
 * apiServer.SetNewPwd and registers the call through addDisposable with a BaseObserver. It then
 * reports the server's string reply to onSetPwdSuccess.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.view.SetNewPwdView;

import java.util.Map;

import okhttp3.RequestBody;

public class SetNewPwdPresenter extends BasePresenter<SetNewPwdView> {
    public SetNewPwdPresenter(SetNewPwdView baseView) {
        super(baseView);
    }

    public void setNewPwd(RequestBody body,Map<String, String> header) {
        addDisposable(apiServer.SetNewPwd(body,header), new BaseObserver<String>(baseView) {

            @Override
            public void onSuccess(String res) {
                baseView.onSetPwdSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


}
