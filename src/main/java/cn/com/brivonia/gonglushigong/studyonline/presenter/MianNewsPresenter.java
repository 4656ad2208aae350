package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.LiveInfoModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.MainNewsModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;
import cn.com.brivonia.gonglushigong.studyonline.view.MainNewsView;

import java.util.List;
import java.util.Map;

/**
 * Feeds MainNewsView with the news list, live room info and title banners. Failures give no view
 * callback.
 */
public class MianNewsPresenter extends BasePresenter<MainNewsView> {
    public MianNewsPresenter(MainNewsView baseView) {
        super(baseView);
    }
    public void getNewsList(Map<String,String> dataMap,Map<String,String> headerMap){
        addDisposable(apiServer.MainNewsList(dataMap,headerMap),new BaseObserver<List<MainNewsModel>>(baseView) {
            @Override
            public void onSuccess(List<MainNewsModel> model) {
                baseView.getNewsListSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * LiveRoom takes one map, sent as the request headers (callers pass a header map).
     */
    public void getLiveInfo(Map<String,String>dataMap){
        addDisposable(apiServer.LiveRoom(dataMap),new BaseObserver<LiveInfoModel>(baseView) {
            @Override
            public void onSuccess(LiveInfoModel model) {
                baseView.getLiveRoomInfo(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Same GetTitleBanner call and view callback as ProjectPresenter.getTitleBanner.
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
