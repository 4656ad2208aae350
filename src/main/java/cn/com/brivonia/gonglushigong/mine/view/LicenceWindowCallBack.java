package cn.com.brivonia.gonglushigong.mine.view;

/**
 * Reports the picked entry by both its position and its title.
 */
public interface LicenceWindowCallBack {
    void licneceCallBack(int licencePosition, String licenceTitle);
}
