package cn.com.brivonia.gonglushigong.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities (GetAreaList); the list is kept as JSON under AreaContentFive.
 */
public class AreaModel implements Serializable {

    private int id;
    private String name;
    private List<AreaModel> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreaModel> getChildren() {
        return children;
    }
}
