/*
 * Serves a ProjectView with a project listing, a study-start request and title banners. Each
 * method registers its API call through addDisposable with a BaseObserver that passes the success
 * result directly to the view. Only faceDetect builds its observer with the extra true argument.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;
import cn.com.brivonia.gonglushigong.studyonline.view.ProjectView;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class ProjectPresenter extends BasePresenter<ProjectView> {
    public ProjectPresenter(ProjectView baseView) {
        super(baseView);
    }

    /**
     * The reply is a single ProjectModel rather than a list, and it is forwarded as parsed to
     * onGetProjectSuccess.
     */
    public void getProjects(Map<String,String> dataMap,Map<String,String> headerMap){
        addDisposable(apiServer.GetProjects(dataMap,headerMap),new BaseObserver<ProjectModel>(baseView) {
            @Override
            public void onSuccess(ProjectModel model) {
                baseView.onGetProjectSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Posts the prepared body to StartStudy, so the view's onFaceSuccess receives a
     * StartStudyModel.
     */
    public void faceDetect(RequestBody requestBody,Map<String,String> map){
        addDisposable(apiServer.StartStudy(requestBody,map),new BaseObserver<StartStudyModel>(baseView,true) {
            @Override
            public void onSuccess(StartStudyModel model) {
                baseView.onFaceSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Banner loading matches MianNewsPresenter.getTitleBanner, and the list is forwarded
     * unchanged.
     */
    public void getTitleBanner(Map<String,String> dataMap,Map<String,String> headerMap){
        addDisposable(apiServer.GetTitleBanner(dataMap,headerMap),new BaseObserver<List<StudyBannerModel>>(baseView) {
            @Override
            public void onSuccess(List<StudyBannerModel> model) {
                baseView.onGetBannerSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
