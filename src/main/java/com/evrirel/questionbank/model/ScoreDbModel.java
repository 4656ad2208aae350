/*
 * Holds one score record: score, answer count, a data string, car type, practice topic type,
 * subject, licence and pass flag. Every field is public, but only some have getters and setters,
 * so subjectId, licenceId and is_pass are read and written directly.
 */
package com.evrirel.questionbank.model;

public class ScoreDbModel {

    public int scorenum;

    public int answernum;

    public String data;
    //车辆类型
    public int cartype;

    public int getToptype_id() {
        return toptype_id;
    }

    public void setToptype_id(int toptype_id) {
        this.toptype_id = toptype_id;
    }

    //专项练习题型
    public int toptype_id;

    public int subjectId;

    public int licenceId;

    public int is_pass;


    public int getCartype() {
        return cartype;
    }

    public void setCartype(int cartype) {
        this.cartype = cartype;
    }

    public int getScorenum() {
        return scorenum;
    }

    public void setScorenum(int scorenum) {
        this.scorenum = scorenum;
    }

    public int getAnswernum() {
        return answernum;
    }

    public void setAnswernum(int answernum) {
        this.answernum = answernum;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
