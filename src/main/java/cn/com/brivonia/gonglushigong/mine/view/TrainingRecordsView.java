/*
 * Callbacks that TariningRecordsPresenter calls, one for each successful progress, project or
 * best-score request. No method here reports failure, so errors reach an implementer by no call
 * from that presenter.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.MaxScoreModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;

public interface TrainingRecordsView extends BaseView {
    void onGetStudyProgressSuccess(StudyProgressModel myProgressModel);

    void onGetProjectSuccess(ProjectModel projectModel);

    void onGetMaxScoreSuccess(MaxScoreModel maxScoreModel);
}
