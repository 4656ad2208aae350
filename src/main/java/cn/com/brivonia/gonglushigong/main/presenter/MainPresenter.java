/*
 * Each method wraps one ApiServer call in a BaseObserver typed to the expected data, so the
 * envelope's data arrives converted to that type and goes to the matching MainView callback.
 * addDisposable schedules each call and keeps it, so detachView stops every later callback to the
 * view.
 */
package cn.com.brivonia.gonglushigong.main.presenter;

import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.main.bean.VersionModel;
import cn.com.brivonia.gonglushigong.main.view.MainView;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Serves MainView with the version check, the study rule, the study progress and the exam-score
 * upload. Only the upload reports a failure to the view.
 */
public class MainPresenter extends BasePresenter<MainView> {
    public MainPresenter(MainView baseView) {
        super(baseView);
    }

    public void checkVersion(Map<String, String> params, Map<String, String> header) {
        // In this call the header map goes first and the params map second, unlike the other three
        // requests here.
        addDisposable(apiServer.CheckVersion(header, params), new BaseObserver<VersionModel>(baseView) {
            @Override
            public void onSuccess(VersionModel model) {
                baseView.onGetVersionSuccess(model);
            }

            @Override
            public void onError(String msg) {
                // A network or parse failure is only logged. A nonzero errcode still takes
                // BaseObserver's default path to the view's onErrorCode.
                LogUtil.log("------msg------->" + msg);
            }
        });
    }

    public void getRule(Map<String, String> params, Map<String, String> header) {
        addDisposable(apiServer.GetRule(params, header), new BaseObserver<RuleModel>(baseView) {
            @Override
            public void onSuccess(RuleModel model) {
                baseView.onGetRuleSuss(model);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->" + msg);
            }
        });
    }

    public void getStudyProgress(Map<String, String> params, Map<String, String> header) {
        // The true flag shows the view's progress dialog when the request starts and closes it on
        // completion or failure. The other requests run without it.
        addDisposable(apiServer.GetStudyProgress(params, header), new BaseObserver<StudyProgressModel>(baseView, true) {
            @Override
            public void onSuccess(StudyProgressModel model) {
                baseView.onGetStudyProgressSuccess(model);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->" + msg);
            }
        });
    }

    /**
     * A refused upload (an error code) counts as a failure, like a network error.
     */
    public void subExamResult(final Map<String, String> params, RequestBody body, Map<String, String> header) {
        // Only body and header are sent. params is handed back to the view in each outcome. With
        // an Object type argument, Gson turns the data into plain maps, lists, strings or numbers,
        // and null data arrives as null.
        addDisposable(apiServer.SubExamResult(body, header), new BaseObserver<Object>(baseView) {
            @Override
            public void onSuccess(Object o) {
                baseView.subExamResultSuccess(o, params);
            }

            @Override
            public void onError(String msg) {
                baseView.subExamResultFail(params);
            }

            // Overriding this skips the view's onErrorCode toast. A 401 still posts the logout
            // MessageEvent first, because onNext does that before calling this method.
            @Override
            public void onErrorCodeReturn(BaseModel model) {
                baseView.subExamResultFail(params);
            }
        });
    }
}
