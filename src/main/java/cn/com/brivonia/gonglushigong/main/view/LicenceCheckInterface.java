package cn.com.brivonia.gonglushigong.main.view;

import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;

/**
 * Told which licence is the checked one in the licence grid.
 */
public interface LicenceCheckInterface {
    void checkLicenceId(LicenceBean bean);
}
