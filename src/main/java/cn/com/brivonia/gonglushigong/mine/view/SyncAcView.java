/*
 * Callbacks for a sync: the sync reply, fetched SyncUserBean details, and a failure message
 * through onSyncFail.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.mine.bean.SyncUserBean;

public interface SyncAcView extends BaseView {
    void onSyncInfoSuccess(String s);

    void onGetUserInfoSuccess(SyncUserBean syncUserBean);

    void onSyncFail(String msg);
}
