/*
 * Serializable subject entry with private int and double fields behind plain getters and setters.
 * ProjectModel holds a list of these as subject_list, and ChenHuiFragment hands that list to its
 * grid adapter.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;

public class ProjectBean implements Serializable {
    private int checkStatus;

    private int subject_id;
    private String subject_name;

    /**
     * An int rather than a boolean, so any value passed to setIsPass is kept unchanged.
     */
    private int isPass;
    //默认没有最近学习
    private int weizuo;
    /**
     * Held as a double and stored as received, with no rounding or clamping here.
     */
    private double finish_progress;

    public double getFinish_progress() {
        return finish_progress;
    }

    public void setFinish_progress(double finish_progress) {
        this.finish_progress = finish_progress;
    }

    public int getWeizuo() {
        return weizuo;
    }

    public void setWeizuo(int weizuo) {
        this.weizuo = weizuo;
    }

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }
}
