/*
 * Update payload: question list, exam templates and a version string.
 */
package com.evrirel.questionbank.model;

import java.util.List;

public class UpgradeModel {

    public List<UpgradeQuestionModel> list;
    public List<ExaminationRulesModel> template_list;
    //版本号
    public String version;
}
