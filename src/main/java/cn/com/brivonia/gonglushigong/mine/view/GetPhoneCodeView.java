/*
 * Callbacks for three outcomes: a code request succeeds, a code check succeeds, or a login yields
 * a UserModel.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;

public interface GetPhoneCodeView extends BaseView{

    void onGetCodeSuccess(String s);

    void verifyCodeSuccess(String s);

    void onLoginSucc(UserModel result);
}
