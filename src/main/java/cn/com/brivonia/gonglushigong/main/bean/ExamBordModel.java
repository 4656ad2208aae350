/*
 * Serializable data holder for an exam panel: template and subject ids, and for each question type
 * (single choice, multiple choice, true/false) a pool count and a per-question score, plus a pass
 * score and an exam time. It has no logic, only a getter and setter for each field. Serializable
 * lets it be placed in an Intent or Bundle as a whole.
 */
package cn.com.brivonia.gonglushigong.main.bean;

import java.io.Serializable;

/**
 * 考试面板接口返回数据
 */
public class ExamBordModel implements Serializable {


    private int template_id;
    private int subject_id;
    private int single_total;//总单选库
    /**
     * Scores and the pass mark are doubles, so fractional values such as 0.5 per question are
     * kept, while pool counts are ints.
     */
    private double single_score;//单选分值
    private int multi_total;//多选总库数量
    private double multi_score;//多选分值
    private int justify_total;//判断总库数量
    private double justify_score;//判断分值
    private double pass_score;//及格数
    /**
     * This class does not fix a unit for this value.
     */
    private int exam_time;///考试时间

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public int getSingle_total() {
        return single_total;
    }

    public void setSingle_total(int single_total) {
        this.single_total = single_total;
    }

    public double getSingle_score() {
        return single_score;
    }

    public void setSingle_score(double single_score) {
        this.single_score = single_score;
    }

    public int getMulti_total() {
        return multi_total;
    }

    public void setMulti_total(int multi_total) {
        this.multi_total = multi_total;
    }

    public double getMulti_score() {
        return multi_score;
    }

    public void setMulti_score(double multi_score) {
        this.multi_score = multi_score;
    }

    public int getJustify_total() {
        return justify_total;
    }

    public void setJustify_total(int justify_total) {
        this.justify_total = justify_total;
    }

    public double getJustify_score() {
        return justify_score;
    }

    public void setJustify_score(double justify_score) {
        this.justify_score = justify_score;
    }

    public double getPass_score() {
        return pass_score;
    }

    public void setPass_score(double pass_score) {
        this.pass_score = pass_score;
    }

    public int getExam_time() {
        return exam_time;
    }

    public void setExam_time(int exam_time) {
        this.exam_time = exam_time;
    }
}
