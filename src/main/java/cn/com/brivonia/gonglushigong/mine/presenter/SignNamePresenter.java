/*
 * Posts a sign-name request for a SignNameView. postSignName sends the request body and header map
 * through apiServer.postSignName and registers the call with addDisposable and a BaseObserver. It
 * then passes the server's string reply to onPostSignNameSuccess.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.view.SignNameView;

import java.util.Map;

import okhttp3.RequestBody;

public class SignNamePresenter extends BasePresenter<SignNameView> {
    public SignNamePresenter(SignNameView baseView) {
        super(baseView);
    }

    public void postSignName(RequestBody body,Map<String, String> header) {
        addDisposable(apiServer.postSignName(body,header), new BaseObserver<String>(baseView) {
            @Override
            public void onSuccess(String res) {
                baseView.onPostSignNameSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


}
