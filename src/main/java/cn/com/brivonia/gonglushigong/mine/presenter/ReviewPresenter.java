/*
 * Fetches review data for a ReViewView: getReviewData passes the header and parameter maps, in
 * that order, to apiServer.JXReview and forwards the resulting ReviewModel to getReviewSuccess.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.bean.ReviewModel;
import cn.com.brivonia.gonglushigong.mine.view.ReViewView;

import java.util.Map;

public class ReviewPresenter extends BasePresenter<ReViewView> {
    public ReviewPresenter(ReViewView baseView) {
        super(baseView);
    }

    public void getReviewData(Map<String, String> header,Map<String, String> params) {
        // The call is handed to addDisposable with a BaseObserver built from the view, so results
        // reach the view only through its callbacks.
        addDisposable(apiServer.JXReview(header,params), new BaseObserver<ReviewModel>(baseView) {
            @Override
            public void onSuccess(ReviewModel res) {
                baseView.getReviewSuccess(res);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


}
