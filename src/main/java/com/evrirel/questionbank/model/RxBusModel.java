/*
 * Carries a message code, the user's answer text and the question type between answer screens.
 * Senders fill only the fields their code needs, and all three are plain get/set fields without
 * checks.
 */
package com.evrirel.questionbank.model;

/**
 * RxBus message between the answer screens: msg is the code ("120", "121", "122", "140", ...).
 */
public class RxBusModel {

    private String msg;
    private String userAnswer;
    private int questionType;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
