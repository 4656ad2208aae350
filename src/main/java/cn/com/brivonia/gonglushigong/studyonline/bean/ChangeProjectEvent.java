/*
 * Event carrying a single public isJump flag, set by the constructor.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

public class ChangeProjectEvent {
     public boolean isJump;

    public ChangeProjectEvent(boolean isJump) {
        this.isJump = isJump;
    }
}
