package cn.com.brivonia.gonglushigong.studyonline.bean;

/**
 * The current live room: its name and room id.
 */
public class LiveInfoModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
