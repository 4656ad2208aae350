/*
 * Sends the activation request for a YouKeActiveView and reports success back to it.
 * YouKeStudyFragment builds the body and headers from its stored user model before it calls
 * activeUser.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.YouKeActiveView;

import java.util.Map;

import okhttp3.RequestBody;

public class YouKeActivePresenter extends BasePresenter<YouKeActiveView> {
    public YouKeActivePresenter(YouKeActiveView baseView) {
        super(baseView);
    }
    /**
     * The raw String reply is forwarded to activeUserSuccess. In YouKeStudyFragment, that callback
     * updates the stored user and opens the main screen.
     */
    public void activeUser(RequestBody requestBody,Map<String,String> map){
        addDisposable(apiServer.YouKeActive(requestBody,map),new BaseObserver<String>(baseView) {
            @Override
            public void onSuccess(String model) {
                baseView.activeUserSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
