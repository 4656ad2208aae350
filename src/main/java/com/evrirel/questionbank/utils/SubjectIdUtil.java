/*
 * Maps a fixed group of subject ids onto the shared id 12738 and returns any other id unchanged.
 * For example, 12750 gives 12738 and 211 gives 211.
 */
package com.evrirel.questionbank.utils;

public class SubjectIdUtil {
    public static final int ZXLX_SUBJECT_ID = 211;

    public static int getExamJxid(int subjectId) {
        switch (subjectId) {
            case 12738:
            case 12740:
            case 12743:
            case 12747:
            case 12748:
            case 12749:
            case 12750:
            case 12751:
            case 12752:
            case 12753:
            case 12754:
            case 12755:
            case 12756:
                return 12738;
            default:
                return subjectId;
        }
    }

}
