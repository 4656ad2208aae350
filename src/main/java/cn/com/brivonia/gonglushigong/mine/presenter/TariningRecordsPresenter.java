/*
 * Requests study progress, the project list and the best score through apiServer and passes each
 * successful result to the matching TrainingRecordsView callback. Each method takes a parameter
 * map and a header map built by the caller, pairs the apiServer call with an anonymous
 * BaseObserver and hands both to addDisposable. The view hears back only through onSuccess. The
 * three requests share no state, so they can be made in any order.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.view.TrainingRecordsView;
import cn.com.brivonia.gonglushigong.studyonline.bean.MaxScoreModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.Map;

public class TariningRecordsPresenter extends BasePresenter<TrainingRecordsView> {

    public TariningRecordsPresenter(TrainingRecordsView baseView) {
        super(baseView);
    }

    /**
     * Delivers the parsed StudyProgressModel to onGetStudyProgressSuccess.
     */
    public void getStudyProgress(Map<String, String> parames, Map<String, String> headMap) {
        addDisposable(
                apiServer.GetStudyProgress(parames, headMap)
                , new BaseObserver<StudyProgressModel>(baseView, true) {
                    @Override
                    public void onSuccess(StudyProgressModel myProgressModel) {
                        baseView.onGetStudyProgressSuccess(myProgressModel);
                    }

                    // This override does nothing, so a failed request leads to no view callback
                    // from this class.
                    @Override
                    public void onError(String msg) {
                    }

                });
    }

    /**
     * Delivers a ProjectModel to onGetProjectSuccess, and its empty onError drops failures.
     */
    public void getProjects(Map<String, String> parames, Map<String, String> headMap) {
        addDisposable(
                apiServer.GetProjects(parames, headMap)
                , new BaseObserver<ProjectModel>(baseView) {
                    @Override
                    public void onSuccess(ProjectModel projectModel) {
                        baseView.onGetProjectSuccess(projectModel);
                    }

                    @Override
                    public void onError(String msg) {
                    }

                });
    }

    public void getMaxScore(Map<String, String> parames, Map<String, String> headMap) {
        addDisposable(
                apiServer.GetMaxScore(parames, headMap)
                , new BaseObserver<MaxScoreModel>(baseView, true) {
                    @Override
                    public void onSuccess(MaxScoreModel maxScoreModel) {
                        baseView.onGetMaxScoreSuccess(maxScoreModel);
                    }

                    @Override
                    public void onError(String msg) {
                        // Of this presenter's three requests, only a failure here is recorded,
                        // through LogUtil with a fixed prefix.
                        LogUtil.log("------msg------->" + msg);
                    }

                });
    }
}
