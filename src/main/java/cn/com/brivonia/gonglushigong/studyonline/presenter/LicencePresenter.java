/*
 * Loads licences for a LicenceView from GetLicences1 and reports success to the view. Query
 * parameters and headers are passed as separate maps.
 */
package cn.com.brivonia.gonglushigong.studyonline.presenter;

import cn.com.brivonia.gonglushigong.base.BaseObserver;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.studyonline.view.LicenceView;

import java.util.List;
import java.util.Map;

public class LicencePresenter extends BasePresenter<LicenceView> {
    public LicencePresenter(LicenceView baseView) {
        super(baseView);
    }
    /**
     * The view receives one level of the tree, not the whole tree. For a result [A(children c1,
     * c2), B], onGetLicenceSuccess gets [c1, c2], and B and its children are never passed on.
     */
    public void getLicences(Map<String,String> dataMap,Map<String,String> headerMap){
        addDisposable(apiServer.GetLicences1(dataMap,headerMap), new BaseObserver<List<LicenceBean>>(baseView) {
            @Override
            public void onSuccess(List<LicenceBean> model) {
                // Only the children of the first returned entry reach the view; an empty list
                // reaches it as it is.
                baseView.onGetLicenceSuccess(model.isEmpty() ? model : model.get(0).getChildren());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
