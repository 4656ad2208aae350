/*
 * Callback through which a presenter hands a fetched ProjectModel to the screen.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;

public interface MineView extends BaseView {
    void onGetProjectSuccess(ProjectModel projectModel);
}
