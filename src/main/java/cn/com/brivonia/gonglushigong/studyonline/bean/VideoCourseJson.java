package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Course block of VideoResultJson: the course id, the last video watched and the chapters.
 */
public class VideoCourseJson implements Serializable {

    private int period;
    private VideoModel last_video;
    private ArrayList<VideoChapterModel> course_list;

    public int getPeriod() {
        return period;
    }

    public VideoModel getLast_video() {
        return last_video;
    }

    public ArrayList<VideoChapterModel> getCourse_list() {
        return course_list;
    }
}
