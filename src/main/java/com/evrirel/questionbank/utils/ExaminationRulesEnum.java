/*
 * Holds a fixed table of exam rules. Each constant pairs a licence id and a subject id with a
 * prebuilt ExaminationRulesModel, whose first two arguments repeat those ids. getLicenceIdByRules
 * picks a rule set by licence id alone.
 */
package com.evrirel.questionbank.utils;

import com.evrirel.questionbank.model.ExaminationRulesModel;

public enum ExaminationRulesEnum {

    CAR1(229, 211, new ExaminationRulesModel(229,211, 30, 2.00, 5, 2.00, 15, 2.00, 80.00, 2700, 0, 0)),
    CAR4(2, 4, new ExaminationRulesModel(2,4, 20, 2.00, 10, 2.00, 20, 2.00, 90.00, 2700, 0, 0)),
    TRUCKS1(3, 66, new ExaminationRulesModel(3,66, 60, 1.00, 0, 0.00, 40, 1.00, 90.00, 2700, 0, 0)),
    TRUCKS4(3, 67, new ExaminationRulesModel(3,67,20, 2.00, 10, 2.00, 20, 2.00, 90.00, 2700, 0, 0)),
    PASSENGER1(4, 70, new ExaminationRulesModel(4,70, 60, 1.00, 0, 0.00, 40, 1.00, 90.00, 2700, 0, 0)),
    PASSENGER4(4, 73, new ExaminationRulesModel(4,73,20, 2.00, 10, 2.00, 20, 2.00, 90.00, 2700, 0, 0));

    private int licenceId;  // 证件驾照类型
    private int subjectId;   // 科目
    private ExaminationRulesModel model;  // 考试规则

    ExaminationRulesEnum(int licenceId, int subjectId, ExaminationRulesModel model)
    {
        this.licenceId = licenceId;
        this.subjectId = subjectId;
        this.model = model;

    }


    public ExaminationRulesModel getModel() {
        return model;
    }

    public int getLicenceId() {
        return licenceId;
    }

    /*
    * licenceId 驾照类型
    * */
    public static ExaminationRulesModel getLicenceIdByRules(int licenceId) {
        ExaminationRulesModel rules = null;
        // Several constants share a licence id, so the first one in declaration order wins. For
        // example, 3 returns TRUCKS1's model, never TRUCKS4's. An unknown id returns null.
        // subjectId plays no part in this lookup.
        for (ExaminationRulesEnum c : ExaminationRulesEnum.values()) {
            if (c.licenceId == licenceId) {
                rules = c.getModel();
                break;
            }
        }
        return rules;
    }
}
