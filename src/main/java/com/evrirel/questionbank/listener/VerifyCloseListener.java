package com.evrirel.questionbank.listener;

/**
 * Set by the host through QuestionBankHelper.setVerifyCloseListener; the bank calls no method of it.
 */
public interface VerifyCloseListener {
}
