/*
 * Callback through which NewsDetailPresenter delivers a loaded NewsDetailModel.
 */
package cn.com.brivonia.gonglushigong.news;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.news.bean.NewsDetailModel;

public interface NewsDetailView extends BaseView{

    void getNewsDetailSuccess(NewsDetailModel newsDetailModel);
}
