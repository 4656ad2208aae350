/*
 * Callback that reports a successful password change with its reply string.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;

public interface ChangePwdView extends BaseView {
    void onChangePwdSuccess(String s);
}
