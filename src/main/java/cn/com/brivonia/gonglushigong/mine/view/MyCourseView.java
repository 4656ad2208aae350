/*
 * Callbacks that receive the course list as MyCourseParent groups and, after a licence change, the
 * updated UserModel.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.mine.bean.MyCourseParent;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;

import java.util.List;

public interface MyCourseView extends BaseView {
    void onGetMyCourseSuccess(List<MyCourseParent> model);

    void onChangeLicencesSuccess(UserModel userModel);
}
