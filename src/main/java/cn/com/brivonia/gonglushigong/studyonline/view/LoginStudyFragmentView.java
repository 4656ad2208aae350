package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyLogModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;

import java.util.List;

/**
 * Study tab of a logged-in user: log, study start, video record and progress.
 */
public interface LoginStudyFragmentView extends BaseView {
    void onGetLogListSuccess(List<StudyLogModel> list);

    void onFaceSuccess(StartStudyModel model);

    void onSubVideoSuccess(String s);

    void onGetStudyProgressSuccess(StudyProgressModel model);
}
