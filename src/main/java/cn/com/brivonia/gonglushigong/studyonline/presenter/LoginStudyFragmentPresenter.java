/*
 * Gathers a study screen's network calls through a LoginStudyFragmentView: loading study logs,
 * starting a study session, submitting a video record and reading study progress. Each method
 * hands its API call to addDisposable with a BaseObserver that forwards the success result to the
 * matching view callback. Calls that send data take a prepared RequestBody and a header map. Reads
 * take a data map and a header map.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyLogModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.studyonline.view.LoginStudyFragmentView;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class LoginStudyFragmentPresenter extends BasePresenter<LoginStudyFragmentView> {
    public LoginStudyFragmentPresenter(LoginStudyFragmentView baseView) {
        super(baseView);
    }
    /**
     * Uses the same GetStudyLog endpoint and callback name as LogListActPresenter, so both views
     * receive the same list type.
     */
    public void getstudyLog(Map<String,String> dataMap,Map<String,String>headerMap){
        addDisposable(apiServer.GetStudyLog(dataMap,headerMap), new BaseObserver<List<StudyLogModel>>(baseView) {
            @Override
            public void onSuccess(List<StudyLogModel> model) {
                baseView.onGetLogListSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Calls StartStudy and passes the StartStudyModel to onFaceSuccess. This observer gets the
     * extra true argument, unlike the ones in getstudyLog and subVideo.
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
     * Sends a video record to SubVideoRecoder and forwards the server reply as a raw String to
     * onSubVideoSuccess.
     */
    public void subVideo(RequestBody requestBody ,Map<String,String> map){
        addDisposable(apiServer.SubVideoRecoder(requestBody,map),new BaseObserver<String>(baseView) {
            @Override
            public void onSuccess(String model) {
                baseView.onSubVideoSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Reads progress as a StudyProgressModel. Like faceDetect, it uses an observer built with the
     * extra true argument.
     */
    public void getStudyProgress(Map<String ,String>dataMap,Map<String,String>headerMap){
        addDisposable(apiServer.GetStudyProgress(dataMap,headerMap),new BaseObserver<StudyProgressModel>(baseView,true) {
            @Override
            public void onSuccess(StudyProgressModel model) {
                baseView.onGetStudyProgressSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
