package com.evrirel.questionbank.model;

/**
 * State of one option row: the question it belongs to, whether the question is answered
 * (checked), whether the answer was right, whether this row is picked, and the stored answer.
 */
public class AnswerSelModel {
    private int current_num;
    private boolean checked;
    private boolean correct;
    private boolean answer_sel;
    private String answer_string;

    public int getCurrent_num() {
        return current_num;
    }

    public void setCurrent_num(int current_num) {
        this.current_num = current_num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isAnswer_sel() {
        return answer_sel;
    }

    public void setAnswer_sel(boolean answer_sel) {
        this.answer_sel = answer_sel;
    }

    public String getAnswer_string() {
        return answer_string;
    }

    public void setAnswer_string(String answer_string) {
        this.answer_string = answer_string;
    }

    @Override
    public String toString() {
        return "AnswerSelModel{current_num=" + current_num + ", checked=" + checked + ", correct=" + correct
                + ", answer_sel=" + answer_sel + ", answer_string=" + answer_string + "}";
    }
}
