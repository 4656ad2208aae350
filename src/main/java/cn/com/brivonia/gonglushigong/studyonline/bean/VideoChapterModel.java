/*
 * Plays two roles. When children is filled, the chapter is a container of videos. When it is not,
 * the chapter is a single video whose fields sit on the chapter itself. Only progress has a
 * setter, so a screen can store progress it computed after parsing.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level chapter of a course. A chapter without children is itself a playable video and then
 * carries the video fields (cc_id through course_name).
 */
public class VideoChapterModel implements Serializable {

    private String name;
    private float progress;
    private int total;
    /**
     * Null or empty when the chapter is itself a video, so check both cases before iterating.
     */
    private ArrayList<VideoChapterChildren> children;

    private String cc_id;
    private String file_id;
    private int period;
    private int duration;
    private int video_id;
    private int is_finish;
    private String course_name;

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Lets a screen write back a progress value it worked out from the chapter's videos.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<VideoChapterChildren> getChildren() {
        return children;
    }

    public String getCc_id() {
        return cc_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public int getPeriod() {
        return period;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideo_id() {
        return video_id;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public String getCourse_name() {
        return course_name;
    }
}
