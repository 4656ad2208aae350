package com.evrirel.questionbank.model;

/**
 * RxBus message about the bank download: msg is the code followed by the activity's local class
 * name ("150", "160", "404").
 */
public class RxBusTwoModel {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
