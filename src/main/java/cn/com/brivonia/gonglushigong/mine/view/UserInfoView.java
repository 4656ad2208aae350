/*
 * Callbacks UserInfoPresenter uses: the loaded UserModel, then the String replies of its two
 * change requests.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;

public interface UserInfoView extends BaseView {
    void onGetUserInfoSuccess(UserModel userModel);

    void onChangeLicencesSuccess(String result);

    void onBandEwmSuccess(String userModel);
}
