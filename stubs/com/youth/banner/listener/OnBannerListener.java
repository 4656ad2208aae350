// Stand-in for com.youth.banner.listener.OnBannerListener (banner library 1.4 API).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index of the clicked image in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
