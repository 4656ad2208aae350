/*
 * Single-method callback that receives one MyCourseChidren item.
 */
package cn.com.brivonia.gonglushigong.mine.view;

import cn.com.brivonia.gonglushigong.mine.bean.MyCourseChidren;

public interface ChangelicenceInterface {
    void changeLicecce(MyCourseChidren data);
}
