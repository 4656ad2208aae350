/*
 * Handles the network side of video playback for a PlayerView: submitting a watch record, loading
 * the video list, starting a study session and fetching a psign model. Each method registers its
 * call through addDisposable with a BaseObserver whose onSuccess forwards the result to one view
 * callback. faceDetect and getTxVideoPsign build the observer with the extra true argument and log
 * failures through LogUtil. subVideo and getVideoList do neither.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.TXVideoPsignModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoResultJson;
import cn.com.brivonia.gonglushigong.studyonline.view.PlayerView;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.Map;

import okhttp3.RequestBody;

public class PlayerPresenter extends BasePresenter<PlayerView> {
    public PlayerPresenter(PlayerView baseView) {
        super(baseView);
    }
    /**
     * The reply to a submitted record is a raw String, forwarded unchanged to onSubVideoSuccess.
     */
    public void subVideo(RequestBody requestBody,Map<String,String> map){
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
     * The view gets the VideoResultJson wrapper as parsed, not a bare list.
     */
    public void getVideoList(Map<String ,String> dataMap,Map<String,String> headerMap){
        addDisposable(apiServer.GetVideoList(dataMap,headerMap),new BaseObserver<VideoResultJson>(baseView) {
            @Override
            public void onSuccess(VideoResultJson model) {
                baseView.onGetVideoListSucc(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Calls StartStudy and reports through onFaceSuccess. This is the same endpoint that
     * ProjectPresenter and FaceDetectPresenter use in their faceDetect methods.
     */
    public void faceDetect(RequestBody requestBody,Map<String,String> map){
        addDisposable(apiServer.StartStudy(requestBody,map),new BaseObserver<StartStudyModel>(baseView,true) {
            @Override
            public void onSuccess(StartStudyModel model) {
                baseView.onFaceSuccess(model);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("----------->"+msg);

            }
        });
    }
    /**
     * The TXVideoPsignModel goes to onGetVideoPsignSuccess. Failures are only logged with an arrow
     * prefix.
     */
    public void  getTxVideoPsign(Map<String,String> dataMap,Map<String,String> headerMap){

        addDisposable(apiServer.getTXVideoPsign(dataMap,headerMap),new BaseObserver<TXVideoPsignModel>(baseView,true) {
            @Override
            public void onSuccess(TXVideoPsignModel model) {
                baseView.onGetVideoPsignSuccess(model);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("----------->" + msg);

            }
        });
    }
}
