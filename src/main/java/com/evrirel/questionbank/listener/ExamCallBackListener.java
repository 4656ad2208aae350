package com.evrirel.questionbank.listener;

/**
 * Implemented by the host app to receive exam results, button state and login requests from the
 * question bank.
 */
public interface ExamCallBackListener {
    /**
     * @param i 按钮状态  0:不通过，1:通过，2:重考
     */
    void CallBack(int i);

    /**
     *
     * @param licencId 资格
     * @param subjectId 科目
     * @param socreNum 最终得分
     * @param answerNum 正确答案数量
     * @param totalNum 总题数量
     * @param toptypeId 套数
     * @param data 做题详情
     * @param isPass 是否考试通过
     */
    void subjectExam(int licencId,int subjectId,double socreNum,int answerNum, int totalNum, int toptypeId,String data,boolean isPass);

    /**
     * 点击登录
     */
    void login();
}
