package cn.com.brivonia.gonglushigong.studyonline.bean;

/**
 * A category (tag) of the law and case lists.
 */
public class CategoryModel {

    private String title;

    public String getTitle() {
        return title;
    }
}
