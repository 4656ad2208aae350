/*
 * Callback through which a presenter delivers a fetched ReviewModel.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.mine.bean.ReviewModel;

public interface ReViewView extends BaseView {
    void getReviewSuccess(ReviewModel bean);
}
