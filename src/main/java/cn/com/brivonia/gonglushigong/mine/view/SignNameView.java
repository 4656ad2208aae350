/*
 * Callback that receives the string reply after a signature is posted.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;

public interface SignNameView extends BaseView {
    void onPostSignNameSuccess(String model);
}
