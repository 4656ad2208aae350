/*
 * Presenter tied to an EwmView through BasePresenter; its single method, getEwmSource, takes a
 * header map and a parameter map.
 */
package cn.com.brivonia.gonglushigong.mine.presenter;

import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.view.EwmView;

import java.util.Map;

public class EwmPresenter extends BasePresenter<EwmView> {
    public EwmPresenter(EwmView baseView) {
        super(baseView);
    }

    public void getEwmSource(Map<String, String> header, Map<String, String> params) {
    }


}
