/*
 * Callback that reports a new password was set, with the reply string.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;

public interface SetNewPwdView extends BaseView{
    void onSetPwdSuccess(String s);
}
