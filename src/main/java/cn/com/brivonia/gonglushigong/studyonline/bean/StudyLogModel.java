package cn.com.brivonia.gonglushigong.studyonline.bean;

/**
 * One study-log entry: start time, duration (seconds), stage, check status (-1/0/1) and whether
 * it counts as exam duration (1).
 */
public class StudyLogModel {

    private String starttime;
    private int duration;
    private int stage;
    private int status;
    private int is_exam_duration;

    public String getStarttime() {
        return starttime;
    }

    public int getDuration() {
        return duration;
    }

    public int getStage() {
        return stage;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_exam_duration() {
        return is_exam_duration;
    }
}
