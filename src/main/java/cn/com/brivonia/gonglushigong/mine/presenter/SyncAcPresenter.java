/*
 * Fetches a platform user record for a SyncAcView: getUserInfo sends only the header map to
 * apiServer.GetPlatFormUser and registers the call through addDisposable with a BaseObserver.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.bean.SyncUserBean;
import cn.com.brivonia.gonglushigong.mine.view.SyncAcView;

import java.util.Map;

public class SyncAcPresenter extends BasePresenter<SyncAcView> {
    public SyncAcPresenter(SyncAcView baseView) {
        super(baseView);
    }

    public void getUserInfo(Map<String, String> header) {
        addDisposable(apiServer.GetPlatFormUser(header), new BaseObserver<SyncUserBean>(baseView) {
            @Override
            public void onSuccess(SyncUserBean res) {
                baseView.onGetUserInfoSuccess(res);
            }

            @Override
            public void onError(String msg) {
                // Failures reach the view: the error message is forwarded to onSyncFail, while
                // success delivers the SyncUserBean to onGetUserInfoSuccess.
                baseView.onSyncFail(msg);
            }
        });
    }


}
