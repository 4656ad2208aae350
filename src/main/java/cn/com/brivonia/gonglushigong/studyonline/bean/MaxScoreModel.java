package cn.com.brivonia.gonglushigong.studyonline.bean;

/**
 * Best exam result of one subject; is_pass 1 means passed.
 */
public class MaxScoreModel {

    private int subject_id;
    private int is_pass;

    public int getSubject_id() {
        return subject_id;
    }

    public int getIs_pass() {
        return is_pass;
    }
}
