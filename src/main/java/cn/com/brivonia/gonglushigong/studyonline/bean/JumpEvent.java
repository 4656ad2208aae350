/*
 * Event carrying one public isJump flag, given to the constructor.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

public class JumpEvent {
    public JumpEvent(boolean isJump) {
        this.isJump = isJump;
    }

    public boolean isJump;
}
