package com.evrirel.questionbank.listener;

/**
 * Asks the screen that owns the bank to download it (set by QuestionBankFragment).
 */
public interface DownloadListener {
    void download();
}
