/*
 * Event carrying a VideoModel and an isClick flag, both public and set by the constructor.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

public class ChangeVideoEvent {
    public VideoModel bean;
    public boolean isClick;

    public ChangeVideoEvent(VideoModel bean, boolean isClick) {
        this.bean = bean;
        this.isClick = isClick;
    }
}
