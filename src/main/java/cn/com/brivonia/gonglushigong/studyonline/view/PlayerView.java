/*
 * Callbacks of the video player screen. It gets the submitted study record, the course's video
 * list, a started study session and the play signature needed before playback.
 */
package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.TXVideoPsignModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoResultJson;

/**
 * Video player: record, video list, study start and play signature.
 */
public interface PlayerView extends BaseView {
    void onSubVideoSuccess(String s);

    /**
     * Receives the course block, chapters and last video wrapped in VideoResultJson.
     */
    void onGetVideoListSucc(VideoResultJson model);

    void onFaceSuccess(StartStudyModel model);

    /**
     * Receives the signature the player needs before it can play a Tencent Cloud video.
     */
    void onGetVideoPsignSuccess(TXVideoPsignModel model);
}
