package com.evrirel.questionbank.model;

/**
 * One question of an exam as reported to the host: the correct and the given answer.
 */
public class AnswerRecordModel {
    public String correctAnswer;
    public int questionId;
    public String userAnswer;
    public int difficulty;
}
