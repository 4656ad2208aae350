package com.evrirel.questionbank.listener;

/**
 * Answer of a class-hour verification: true lets the practice start.
 */
public interface VerifyListener {
    void verify(boolean isTrue);
}
