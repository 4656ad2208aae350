/*
 * Callbacks for the three things the home page loads: the news list, the live room and the
 * banners.
 */
package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.LiveInfoModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.MainNewsModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;

import java.util.List;

/**
 * Home page: news list, live room and banners.
 */
public interface MainNewsView extends BaseView {
    void getNewsListSuccess(List<MainNewsModel> list);

    /**
     * Despite its name, this is a callback that receives the live room's id and name.
     */
    void getLiveRoomInfo(LiveInfoModel model);

    /**
     * Receives the banner list, each entry with its image and jump target.
     */
    void onGetBannerSuccess(List<StudyBannerModel> list);
}
