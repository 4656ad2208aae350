/*
 * Callback through which a presenter delivers the user's study-log entries.
 */
package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyLogModel;

import java.util.List;

/**
 * Study log list.
 */
public interface LogListActView extends BaseView {
    void onGetLogListSuccess(List<StudyLogModel> list);
}
