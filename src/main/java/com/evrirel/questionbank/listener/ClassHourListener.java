package com.evrirel.questionbank.listener;

/**
 * Implemented by the host to verify a learner before class-hour practice; it answers through the
 * given VerifyListener.
 */
public interface ClassHourListener {
    void classHourVerify(int subjectId, int type, VerifyListener verifyListener, int step);
}
