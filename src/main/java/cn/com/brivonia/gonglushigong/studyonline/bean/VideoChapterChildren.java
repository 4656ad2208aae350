/*
 * Chapter-level record holding a chapter id, name, progress and total, a list of VideoModel
 * children, and per-video playback fields. Each field is private behind a getter and setter;
 * toString prints all of them, including the children list through its own toString.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoChapterChildren implements Serializable {

    /**
     * An int here, while DivBean keeps chapter_id as a String.
     */
    private int chapter_id;
    private String course_name;
    private float progress;
    private int total;
    /**
     * Child videos of this chapter; getChildren hands back this same list, so changes made through
     * it change this object.
     */
    private ArrayList<VideoModel> children;

    private String cc_id;          // cc视频id, 播放的视频才有
    private String file_id;    // 腾讯云视频id, 播放的视频才有
    private int period;        // 课程id, 播放的视频才有
    private int duration;      // 视频时长（秒）, 播放的视频才有
    private int video_id;      // 视频id, 播放的视频才有
    private int is_finish;     // 是否学习完成（1：是 0：否）
    /**
     * An int, unlike the float progress field; the two are stored separately and nothing here
     * keeps them in step.
     */
    private int point;         // 学习进度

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

    public void setPoint(int point) {
        this.point = point;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    /**
     * Writes course_name even though it is named setName, while the getter is getCourse_name, so
     * this setter and getter do not share one property name.
     */
    public void setName(String course_name) {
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

    public ArrayList<VideoModel> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<VideoModel> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // Output grows with the children list, since ArrayList prints each VideoModel through its
        // own toString.
        return "VideoChapterChildren{" +
                "chapter_id=" + chapter_id +
                ", course_name='" + course_name + '\'' +
                ", progress=" + progress +
                ", total=" + total +
                ", children=" + children +
                ", cc_id='" + cc_id + '\'' +
                ", file_id='" + file_id + '\'' +
                ", period=" + period +
                ", duration=" + duration +
                ", video_id=" + video_id +
                ", is_finish=" + is_finish +
                ", point=" + point +
                '}';
    }
}
