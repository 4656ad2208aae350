package cn.com.brivonia.gonglushigong.studyonline.bean;

/**
 * A category (tag) of the law and case lists.
 */
public class CategoryModel {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
