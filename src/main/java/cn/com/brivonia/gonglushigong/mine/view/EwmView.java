/*
 * View contract that adds no methods of its own to BaseView.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.base.BaseView;

public interface EwmView extends BaseView{

}
