/*
 * Callbacks of the subject screen. They deliver a licence's subjects, a started study session and
 * the banners shown above them.
 */
package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;

import java.util.List;

/**
 * Subjects of a licence, study start and banners.
 */
public interface ProjectView extends BaseView {
    void onGetProjectSuccess(ProjectModel model);

    /**
     * Receives the study record started after a face check, with its uuid and remaining daily
     * seconds.
     */
    void onFaceSuccess(StartStudyModel model);

    void onGetBannerSuccess(List<StudyBannerModel> list);
}
