/*
 * Carries one video's identity (the CC and Tencent Cloud ids, the course and the video id) and the
 * viewer's state on it: finish flag, resume point and progress. Every field has a setter, so a
 * screen can build or update a record in code as well as parse one. It is Serializable, so a whole
 * instance can be put into an Intent or Bundle.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;

/**
 * One playable video: the video half of VideoChapterChildren.
 */
public class VideoModel implements Serializable {

    private String cc_id;       // cc视频id
    private String file_id;     // 腾讯云视频id
    private int period;         // 课程id
    private int duration;       // 视频时长（秒）
    private int video_id;       // 视频id
    private int is_finish;      // 是否学习完成（1：是 2：未完成 0：未学）
    /**
     * Uses the same unit as duration, so point / duration gives the watched share. For example,
     * point 150 of duration 600 is a quarter.
     */
    private int point;          // 学习进度（秒）
    private String course_name;
    /**
     * progress and total have no field comments. toString prints them along with the rest.
     */
    private float progress;
    private int total;

    public String getCc_id() {
        return cc_id;
    }

    public void setCc_id(String cc_id) {
        this.cc_id = cc_id;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Lets a screen store the playback position so a later resume can start from it.
     */
    public void setPoint(int point) {
        this.point = point;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints every field, including point and is_finish, so one log line shows the whole playback
     * state.
     */
    @Override
    public String toString() {
        return "VideoModel{" +
                "cc_id='" + cc_id + '\'' +
                ", file_id='" + file_id + '\'' +
                ", period=" + period +
                ", duration=" + duration +
                ", video_id=" + video_id +
                ", is_finish=" + is_finish +
                ", point=" + point +
                ", course_name='" + course_name + '\'' +
                ", progress=" + progress +
                ", total=" + total +
                '}';
    }
}
