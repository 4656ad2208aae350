package cn.com.brivonia.gonglushigong.mine.view;

/**
 * Reports the picked entry by both its licence id and its title.
 */
public interface LicenceWindowCallBack {
    void licneceCallBack(int licenceId, String licenceTitle);
}
