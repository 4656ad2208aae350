/*
 * Event pairing a subject number with the tapped button's number; both come from the constructor
 * and can be changed later through the setters.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

public class ProjectButtonClickEvent {
    public ProjectButtonClickEvent(int projectId, int clickId) {
        this.projectId = projectId;
        this.clickId = clickId;
    }

    //科目编号
    private int projectId;
    //1 开始学习 2练习答题 3模拟考试 4真题解析
    private int clickId;

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getClickId() {
        return clickId;
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }
}
