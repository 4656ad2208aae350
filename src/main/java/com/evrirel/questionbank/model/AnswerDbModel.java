/*
 * Plain holder for one answered question: the option string the user selected, an int named
 * current and an answer string. It has getters, setters and a toString that prints all three.
 */
package com.evrirel.questionbank.model;

public class AnswerDbModel {

    //当前选项
    private String current_select;
    //当前题答案
    private int current;

    private String answer_str;

    public String getCurrent_select() {
        return current_select;
    }

    public String getAnswer_str() {
        return answer_str;
    }

    public void setAnswer_str(String answer_str) {
        this.answer_str = answer_str;
    }

    public void setCurrent_select(String current_select) {
        this.current_select = current_select;
    }


    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null'.
        return "AnswerDbModel{" +
                "current_select='" + current_select + '\'' +
                ", current=" + current +
                ", answer_str='" + answer_str + '\'' +
                '}';
    }
}
