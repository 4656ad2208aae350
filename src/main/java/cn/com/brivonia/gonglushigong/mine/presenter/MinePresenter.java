/*
 * Fetches project data for a MineView: getProjects hands apiServer.GetProjects to addDisposable
 * with a BaseObserver, which delivers the ProjectModel to onGetProjectSuccess.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.view.MineView;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;

import java.util.Map;

public class MinePresenter extends BasePresenter<MineView> {
    public MinePresenter(MineView baseView) {
        super(baseView);
    }

    public void getProjects(Map<String, String> header, Map<String, String> params) {
        // GetProjects takes params first and header second, the reverse of this method's parameter
        // order, so the two maps must not be swapped.
        addDisposable(apiServer.GetProjects(params, header), new BaseObserver<ProjectModel>(baseView) {

            @Override
            public void onSuccess(ProjectModel res) {
                baseView.onGetProjectSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


}
