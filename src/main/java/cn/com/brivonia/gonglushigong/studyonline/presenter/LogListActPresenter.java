/*
 * Fetches study log entries for a LogListActView from GetStudyLog and passes the list straight to
 * onGetLogListSuccess.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyLogModel;
import cn.com.brivonia.gonglushigong.studyonline.view.LogListActView;

import java.util.List;
import java.util.Map;

public class LogListActPresenter extends BasePresenter<LogListActView> {
    public LogListActPresenter(LogListActView baseView) {
        super(baseView);
    }
    /**
     * dataMap holds the query parameters and headerMap holds the request headers. The result
     * reaches the view only through the observer's onSuccess.
     */
    public void getstudyLog(Map<String,String> dataMap,Map<String,String>headerMap){
        addDisposable(apiServer.GetStudyLog(dataMap,headerMap), new BaseObserver<List<StudyLogModel>>(baseView) {
            @Override
            public void onSuccess(List<StudyLogModel> model) {
                baseView.onGetLogListSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
