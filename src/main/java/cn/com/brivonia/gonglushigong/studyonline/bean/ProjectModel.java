/*
 * Serializable course record holding a licence id, a course name, an explanation and a list of
 * ProjectBean subjects. ChenHuiFragment reads only subject_list, in onGetProjectSuccess, and
 * passes it to its adapter.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectModel implements Serializable {

    private int licence_id;
    private String course_name;
    private String course_explain;

    private List<ProjectBean> subject_list;

    public int getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(int licence_id) {
        this.licence_id = licence_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_explain() {
        return course_explain;
    }

    public void setCourse_explain(String course_explain) {
        this.course_explain = course_explain;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this model.
     */
    public List<ProjectBean> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<ProjectBean> subject_list) {
        this.subject_list = subject_list;
    }

}
