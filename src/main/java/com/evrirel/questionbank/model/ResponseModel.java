package com.evrirel.questionbank.model;

/**
 * Envelope of every question-bank server answer: {"status":200,"msg":"...","data":...}.
 * status 200 is success; RxUtils unwraps data or fails with msg.
 */
public class ResponseModel<T> {

    public static final int SUCCESS = 200;

    public int status;
    public String msg;
    public T data;
}
