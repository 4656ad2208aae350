/*
 * Finds what changed between two string arrays. Entries of the original that are absent from the
 * new array go under "deleteArr", and entries of the new array that are absent from the original
 * go under "addArr". Both results come back in one map.
 */
package com.evrirel.questionbank.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class CompareStringArrayUtil {

    public final static String WENDANG_ID = "YOUR_SECRET_ID";
    public final static String WENDANG_Key = "YOUR_SECRET_KEY";

    /**
     * 增量 减量 算法
     *
     * @param originalStrArrau 原始数据
     * @param newStrArr        新数据
     * @return map 包含增加的addArr，删除的deleteArr
     */
    public static Map<String, String[]> compareStringArray(String[] originalStrArrau, String[] newStrArr) {
        List<String> addArrList = new ArrayList<String>();
        List<String> deleteArrList = new ArrayList<String>();

        // Both arrays must be non-null, since each is iterated. Each contains call scans the other
        // array linearly. Duplicates are reported as often as they occur. Example: original {a, b}
        // and new {b, c} give deleteArr {a} and addArr {c}.
        for (String str : originalStrArrau) {
            boolean inNew = ArrayUtils.contains(newStrArr, str);
            if (!inNew) {
                deleteArrList.add(str);
            }
        }
        for (String str : newStrArr) {
            boolean inOriginal = ArrayUtils.contains(originalStrArrau, str);
            if (!inOriginal) {
                addArrList.add(str);
            }
        }
        // Each result is an empty array, never null, when nothing was added or removed.
        String[] addArr = addArrList.toArray(new String[0]);
        String[] deleteArr = deleteArrList.toArray(new String[0]);
        Map<String, String[]> map = new HashMap<String, String[]>();
        map.put("addArr", addArr);
        map.put("deleteArr", deleteArr);
        return map;
    }
}
