package cn.com.brivonia.gonglushigong.main.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.main.bean.ExamBordModel;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.main.bean.VersionModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;

import java.util.Map;

/**
 * Main shell: version, rule, study progress and the exam-score upload. The upload reports its
 * failure too, with the params sent, so the score can be kept for a later upload.
 */
public interface MainView extends BaseView {
    void onGetVersionSuccess(VersionModel model);

    void onGetRuleSuss(RuleModel ruleModel);

    void onGetStudyProgressSuccess(StudyProgressModel progressModel);

    void getExamBordSuccess(ExamBordModel examBordModel);

    void subExamResultSuccess(Object o, Map<String, String> params);

    void subExamResultFail(Map<String, String> params);
}
