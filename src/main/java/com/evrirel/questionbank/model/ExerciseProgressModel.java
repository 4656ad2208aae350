package com.evrirel.questionbank.model;

/**
 * Practice progress kept by the server: record_no is the 1-based question reached.
 */
public class ExerciseProgressModel {

    public int record_no;
}
