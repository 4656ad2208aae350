/*
 * Callback reporting that a guest account was activated.
 */
package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;

/**
 * Guest activation.
 */
public interface YouKeActiveView extends BaseView {
    void activeUserSuccess(String s);
}
