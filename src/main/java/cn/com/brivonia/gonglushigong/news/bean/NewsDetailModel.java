/*
 * Serializable data holder for one news item's detail, with public fields and getters for the
 * title, creation time and content.
 */
package cn.com.brivonia.gonglushigong.news.bean;

import java.io.Serializable;

/**
 * Serializable detail record with public fields. toString includes the full pc_content, so its
 * output can be long.
 */
public class NewsDetailModel implements Serializable {

    /**
     * Public fields can be set and read directly, without going through the three getters.
     */
    public String content_id;
    public String title;
    public String cc_video_id;
    public String pc_content;
    public String create_time;
    public String thumb;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPc_content() {
        return pc_content;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null, wrapped in quotes like any other value.
        return "NewsDetailModel{" +
                "content_id='" + content_id + '\'' +
                ", title='" + title + '\'' +
                ", cc_video_id='" + cc_video_id + '\'' +
                ", pc_content='" + pc_content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", thumb='" + thumb + '\'' +
                '}';
    }
}
