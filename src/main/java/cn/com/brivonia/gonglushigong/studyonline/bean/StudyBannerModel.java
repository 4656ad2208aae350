package cn.com.brivonia.gonglushigong.studyonline.bean;

/**
 * Banner image; client 2 opens jump_url in a web page.
 */
public class StudyBannerModel {

    private String url;
    private int client;
    private String jump_url;
    private String title;

    public String getUrl() {
        return url;
    }

    public int getClient() {
        return client;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTitle() {
        return title;
    }
}
