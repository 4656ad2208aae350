/*
 * Serializable record of one question with its chapter, subject, licence, region, answer items,
 * answer text and display data.
 */
package com.evrirel.questionbank.model;

import java.io.Serializable;
import java.util.List;

public class UpgradeQuestionModel implements Serializable {

    public String chapter_name;
    public int question_type;
    public String sub_chapter_name;
    public int difficulty;
    public String title;
    public int sub_chapter_id;
    public String skill;
    public int chapter_id;
    public String image_url;
    public int is_deleted;
    public String analysis;
    public int city_id;
    public int province_id;
    public String tags;
    public int image_type;
    public List<AnswerModel> items;

    public int subject_id;        //科目
    public int course_id;
    public String course_name;
    public int cover_img;           //用于题类型展示

    public String answer;           //答案
    /**
     * This is an Integer, so it can be null when unset, unlike the int fields, which default to 0.
     */
    public Integer question_id;        //题目ID
    public int sort;
    public boolean is_correct;


    public int licence_id;        //适用资格
}
