package com.evrirel.questionbank.model;

/**
 * Answer of GET /vip/price. No caller reads a field of it yet.
 */
public class VipPrice {
}
