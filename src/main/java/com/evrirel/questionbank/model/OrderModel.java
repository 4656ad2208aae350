/*
 * Serializable order record: amount, trade number, and VIP end and creation times as strings.
 */
package com.evrirel.questionbank.model;

import java.io.Serializable;

public class OrderModel implements Serializable {

    public double money;
    public String out_trade_no;         //订单号
    public String end_time;             //vip结束时间
    public String create_time;          //创建时间


}
