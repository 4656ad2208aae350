package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;

/**
 * Answer of StartStudy: the study record's uuid, today's studied duration and what remains of the
 * daily limit (seconds).
 */
public class StartStudyModel implements Serializable {

    private String uuid;
    private int duration;
    private int remain_duration;

    public String getUuid() {
        return uuid;
    }

    public int getDuration() {
        return duration;
    }

    public int getRemain_duration() {
        return remain_duration;
    }

    @Override
    public String toString() {
        return "StartStudyModel{" +
                "uuid='" + uuid + '\'' +
                ", duration=" + duration +
                ", remain_duration=" + remain_duration +
                '}';
    }
}
