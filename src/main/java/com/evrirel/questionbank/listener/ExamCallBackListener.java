package com.evrirel.questionbank.listener;

/**
 * Implemented by the host app to receive exam start requests, exam results and login requests
 * from the question bank.
 */
public interface ExamCallBackListener {
    /**
     * @param subjectId 科目
     */
    void CallBack(int subjectId);

    /**
     *
     * @param licencId 资格
     * @param subjectId 科目
     * @param socreNum 最终得分
     * @param isPass 是否考试通过  0:不通过，1:通过
     * @param startTime 开始时间（秒）
     * @param endTime 结束时间（秒）
     * @param answerRecord 做题详情
     * @param isType2 practiceTest 为 3 时为 true
     */
    void subjectExam(int licencId,int subjectId,double socreNum,int isPass, int startTime, int endTime,String answerRecord,boolean isType2);

    /**
     * 点击登录
     */
    void login();
}
