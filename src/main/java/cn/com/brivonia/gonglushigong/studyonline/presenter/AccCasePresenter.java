/*
 * Fetches two lists for an AccCaseView: case entries and categories. Each method registers its API
 * call with addDisposable, together with a BaseObserver whose onSuccess forwards the parsed list
 * unchanged to the view.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.CategoryModel;
import cn.com.brivonia.gonglushigong.studyonline.view.AccCaseView;

import java.util.List;
import java.util.Map;

public class AccCasePresenter extends BasePresenter<AccCaseView> {
    public AccCasePresenter( AccCaseView baseView) {
        super(baseView);
    }
    /**
     * The data map carries the query parameters and the header map carries the request headers.
     * Both go to apiServer.AccCaseList as given.
     */
    public void getAccCaseList(Map<String,String> dataMap,Map<String,String> headerMap){
        addDisposable(apiServer.AccCaseList(dataMap,headerMap),new BaseObserver<List<AccCaseModel>>(baseView){
            @Override
            public void onSuccess(List<AccCaseModel> model) {
                baseView.getAssCaseListSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    /**
     * Works like getAccCaseList, but reads categories through GetCateGoryList and reports them
     * through getTableListSuccess.
     */
    public void getTableList(Map<String,String> dataMap,Map<String,String> headerMap){
        addDisposable(apiServer.GetCateGoryList(dataMap,headerMap),new BaseObserver<List<CategoryModel>>(baseView) {
            @Override
            public void onSuccess(List<CategoryModel> model) {
                baseView.getTableListSuccess(model);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
