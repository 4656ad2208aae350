/*
 * Serializable node of a chapter and course tree, with public fields for ids, name, period, video
 * ccid, duration, point and a finish flag, plus a children list that holds further DivBean nodes.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DivBean implements Serializable {
    public String chapter_id;
    public String parent_id;
    public String course_id;
    public int subject_id;
    public String course_name;
    public String period;
    public String video_ccid;
    public double video_duration;
    public double point;
    public int is_finish;

    /**
     * Nested nodes of the same type; null until assigned, and printed recursively by toString.
     */
    public ArrayList<DivBean> children;

    @Override
    public String toString() {
        // Prints every field except chapter_id.
        return "DivBean{" +
                "parent_id='" + parent_id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", subject_id=" + subject_id +
                ", course_name='" + course_name + '\'' +
                ", period='" + period + '\'' +
                ", video_ccid='" + video_ccid + '\'' +
                ", video_duration=" + video_duration +
                ", point=" + point +
                ", is_finish=" + is_finish +
                ", children=" + children +
                '}';
    }
}
