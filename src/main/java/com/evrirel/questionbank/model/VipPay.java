/*
 * VIP payment record: trade number, payload, start and expire times as strings, and an int status.
 */
package com.evrirel.questionbank.model;

public class VipPay {

    public String expire_time;
    public String out_trade_no;
    public String payload;
    public String start_time;
    public int status;

}
