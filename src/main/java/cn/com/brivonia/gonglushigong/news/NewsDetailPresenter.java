/*
 * Fetches one news item with the caller's parameters through apiServer.getNewsDetail and hands the
 * parsed NewsDetailModel to getNewsDetailSuccess on the view.
 */
package cn.com.brivonia.gonglushigong.news;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.news.bean.NewsDetailModel;

import java.util.Map;

public class NewsDetailPresenter extends BasePresenter<NewsDetailView> {


    public NewsDetailPresenter(NewsDetailView baseView) {
        super(baseView);

    }

    /**
     * The call and its observer go to addDisposable. The empty onError means a failed load brings
     * no view callback from here.
     */
    public void getNewsDetail(Map<String, String> parames, Map<String, String> headMap){
        addDisposable(
                apiServer.getNewsDetail(parames,headMap)

                ,new BaseObserver<NewsDetailModel>(baseView) {
                    @Override
                    public void onSuccess(NewsDetailModel newsDetailModel) {
                        baseView.getNewsDetailSuccess(newsDetailModel);
                    }

                    @Override
                    public void onError(String msg) {
                    }

                });

    }

}
