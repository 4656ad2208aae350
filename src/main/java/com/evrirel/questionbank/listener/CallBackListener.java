package com.evrirel.questionbank.listener;

/**
 * Result of a bank download: flag is 200 when the file is written, 100 when the request failed,
 * otherwise the HTTP status the server answered.
 */
public interface CallBackListener {
    void CallBack(int flag, Object obj);
}
