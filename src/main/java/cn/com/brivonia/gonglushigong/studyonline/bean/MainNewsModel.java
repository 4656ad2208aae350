package cn.com.brivonia.gonglushigong.studyonline.bean;

/**
 * One row of the home news list; content_id opens the detail page.
 */
public class MainNewsModel {

    private String content_id;
    private String title;
    private String thumb;
    private String create_time;
    private String source_addr;

    public String getContent_id() {
        return content_id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSource_addr() {
        return source_addr;
    }
}
