package cn.com.brivonia.gonglushigong.main.view;

import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;

/**
 * Told which licence was tapped in a LicenceChildAdapter grid.
 */
public interface LicenceCheckInterface {
    void checkLicenceId(LicenceBean licenceBean);
}
