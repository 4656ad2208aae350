/*
 * Callbacks for a successful login and for two error outcomes, which receive the whole BaseModel
 * rather than a message string.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.mine.bean.AreaModel;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;

import java.util.List;

public interface LoginView extends BaseView {

    void onLoginSucc(UserModel userModel);

    void onLoginErrorCode(BaseModel model);

    void onFreeUserErrorCode(BaseModel model);

    /**
     * The remaining callbacks deliver a free-user check result and the area and licence lists.
     */
    void isFreeUserSuccess(Object o);

    void getAreaListSuss(List<AreaModel> list);

    void getLicenceListSuss(List<LicenceBean> list);

}
