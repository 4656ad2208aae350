/*
 * Posts comments and loads video details for a VideoCommentView. Each call is registered through
 * addDisposable, and each success is forwarded to the view.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoDetail;
import cn.com.brivonia.gonglushigong.studyonline.view.VideoCommentView;

import java.util.Map;

import okhttp3.RequestBody;

public class VideoCommentPresenter extends BasePresenter<VideoCommentView> {
    public VideoCommentPresenter(VideoCommentView baseView) {
        super(baseView);
    }

    /**
     * The reply is typed only as Object, so the view receives whatever the observer parsed,
     * without a concrete model.
     */
    public void subComment(RequestBody requestBody,Map<String,String> map){
        addDisposable(apiServer.SubComment(requestBody,map),new BaseObserver<Object>(baseView) {
            @Override
            public void onSuccess(Object model) {
                baseView.onCommentSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * The video id goes to GetVideoDetail as its own argument, separate from the header map. The
     * VideoDetail reaches onGetVideoDetail as parsed.
     */
    public void getVideoDetail(String id,Map<String,String> map){
        addDisposable(apiServer.GetVideoDetail(id,map),new BaseObserver<VideoDetail>(baseView) {
            @Override
            public void onSuccess(VideoDetail model) {
                baseView.onGetVideoDetail(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
