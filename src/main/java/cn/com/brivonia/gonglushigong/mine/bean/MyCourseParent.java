package cn.com.brivonia.gonglushigong.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the user's courses (GetMyCourses) under a parent name.
 */
public class MyCourseParent implements Serializable {

    private String parent_name;
    private List<MyCourseChidren> data;

    public String getParent_name() {
        return parent_name;
    }

    public List<MyCourseChidren> getData() {
        return data;
    }
}
