package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoDetail;

/**
 * Video comment (score) and the video's detail counters.
 */
public interface VideoCommentView extends BaseView {
    void onCommentSuccess(Object o);

    void onGetVideoDetail(VideoDetail detail);
}
