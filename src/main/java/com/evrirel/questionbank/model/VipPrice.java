package com.evrirel.questionbank.model;

/**
 * Answer of GET /vip/price: the price of the VIP items and of the predicted exam (考前押题).
 */
public class VipPrice {
    public double price;
    public double yati_price;
}
