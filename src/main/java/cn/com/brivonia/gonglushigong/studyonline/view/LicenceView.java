/*
 * Callback through which a presenter delivers the licences the user can choose from.
 */
package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;

import java.util.List;

/**
 * Children of the first licence group.
 */
public interface LicenceView extends BaseView {
    /**
     * Receives the loaded licences as a list of LicenceBean.
     */
    void onGetLicenceSuccess(List<LicenceBean> list);
}
