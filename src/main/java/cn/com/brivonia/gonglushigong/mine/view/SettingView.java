/*
 * Callbacks that receive a string result through onLoginSucc and version details as a
 * VersionModel.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.main.bean.VersionModel;

public interface SettingView extends BaseView {
    void onLoginSucc(String s);

    void onGetVersionSuccess(VersionModel versionModel);
}
