/*
 * Sends study-start and photo-collection requests for a FaceDetectView and forwards each
 * successful response to the view. Both calls take a prepared OkHttp RequestBody plus a header map
 * and register the call through addDisposable. Both build their BaseObserver with the extra true
 * argument.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.view.FaceDetectView;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.Map;

import okhttp3.RequestBody;

public class FaceDetectPresenter extends BasePresenter<FaceDetectView> {
    public FaceDetectPresenter(FaceDetectView baseView) {
        super(baseView);
    }

    /**
     * Posts to StartStudy and hands the resulting StartStudyModel to onFaceSuccess. Failures are
     * only written to the log with an arrow prefix.
     */
    public void faceDetect(RequestBody requestBody,Map<String,String> map){
        addDisposable(apiServer.StartStudy(requestBody,map),new BaseObserver<StartStudyModel>(baseView,true) {
            @Override
            public void onSuccess(StartStudyModel model) {
                baseView.onFaceSuccess(model);
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("onError------->"+msg);

            }
        });
    }
    /**
     * The server reply arrives as a raw String and is passed unchanged to
     * onPhontoCollectionSuccess.
     */
    public void collectionPhoto(RequestBody requestBody,Map<String,String> map){
        addDisposable(apiServer.CollectionPhoto(requestBody,map),new BaseObserver<String>(baseView,true) {
            @Override
            public void onSuccess(String model) {
                baseView.onPhontoCollectionSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

}
