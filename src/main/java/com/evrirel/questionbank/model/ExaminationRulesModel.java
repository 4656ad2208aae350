/*
 * Exam template for one licence and subject, tied to a province and city. It holds how many
 * single-choice, multiple-choice and true/false questions an exam uses, the score per question of
 * each kind, the pass score and the exam time. Every field is public, and all except content are
 * set through the constructor.
 */
package com.evrirel.questionbank.model;

/**
 * 考试模板
 * <p>
 * 考试规则(单选、多选、判断)
 */
public class ExaminationRulesModel {

    public int licence_id;

    public int subject_id;

    /**
     * The constructor never sets this, so it stays null unless assigned directly.
     */
    public String content;

    public int single_total;

    public int multi_total;

    public int justify_total;

    public double single_score;
    public double multi_score;
    public double justify_score;

    public double pass_score;
    public int exam_time;

    public int province_id;
    public int city_id;

    /**
     * The parameters pair each total with its score (single_total, single_score, multi_total,
     * ...), unlike the field order, so positional calls must follow the parameter order.
     */
    public ExaminationRulesModel(int licence_id, int subject_id, int single_total, double single_score, int multi_total,
                                 double multi_score, int justify_total, double justify_score, double pass_score,
                                 int exam_time, int province_id, int city_id) {
        this.single_total = single_total;
        this.single_score = single_score;
        this.multi_total = multi_total;
        this.multi_score = multi_score;
        this.justify_total = justify_total;
        this.justify_score = justify_score;
        this.pass_score = pass_score;
        this.exam_time = exam_time;

        this.licence_id = licence_id;
        this.subject_id = subject_id;
        this.province_id = province_id;
        this.city_id = city_id;
    }

    @Override
    public String toString() {
        return "ExaminationRulesModel{" +
                "licence_id=" + licence_id +
                ", subject_id=" + subject_id +
                ", content='" + content + '\'' +
                ", single_total=" + single_total +
                ", single_score=" + single_score +
                ", multi_total=" + multi_total +
                ", multi_score=" + multi_score +
                ", justify_total=" + justify_total +
                ", justify_score=" + justify_score +
                ", pass_score=" + pass_score +
                ", exam_time=" + exam_time +
                ", province_id=" + province_id +
                ", city_id=" + city_id +
                '}';
    }
}
