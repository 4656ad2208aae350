package com.evrirel.questionbank.model;

import java.util.List;

/**
 * One row of cxt_question, plus the answer the user gave in the current session (user_answer).
 */
public class QuestionModel {

    public int question_id;
    public int question_type;       //1单选 2多选 3判断
    public String title;
    public String items;            //选项 JSON
    public List<AnswerModel> itemList;
    public String image_url;
    public int image_type;          //0文字 1图片 2动画
    public String answer;           //答案，选项序号，逗号分隔
    public String analysis;
    public String skill;
    public int difficulty;
    public int subject_id;
    public int licence_id;
    public int chapter_id;
    public String chapter_name;
    public int sub_chapter_id;
    public String sub_chapter_name;
    public int course_id;
    public String course_name;
    public String tags;
    public int sort;
    public int province_id;
    public int city_id;
    public int cover_img;
    public boolean isUpdate;

    public String user_answer;

    public QuestionModel() {
    }
}
