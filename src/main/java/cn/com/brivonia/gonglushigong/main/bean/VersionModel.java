/*
 * Plain data holder for a current version number, an update version number and a description
 * string. It has no comparison or update logic of its own.
 */
package cn.com.brivonia.gonglushigong.main.bean;

public class VersionModel {

    private int current_v;
    private int update_v;
    private String desc;
    public int getCurrent_v() {
        return current_v;
    }

    public void setCurrent_v(int current_v) {
        this.current_v = current_v;
    }

    public int getUpdate_v() {
        return update_v;
    }

    public void setUpdate_v(int update_v) {
        this.update_v = update_v;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
