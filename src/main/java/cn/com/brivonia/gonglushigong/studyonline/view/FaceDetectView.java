package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;

/**
 * Face check: the started/verified study record, and the URL of a collected photo.
 */
public interface FaceDetectView extends BaseView {
    void onFaceSuccess(StartStudyModel model);

    void onPhontoCollectionSuccess(String url);
}
