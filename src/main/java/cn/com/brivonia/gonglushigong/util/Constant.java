package cn.com.brivonia.gonglushigong.util;

import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    /** user_source (appid) of the users trained through the YC programme: they get signed certificates. */
    public static final String YC_PX_SOURCE = "40000170";

    /**
     * The one network setting: the server every host address is built on, the Java system
     * property app.server.url (default the backend replacement on this machine). Read at each
     * call, with a trailing slash.
     */
    public static String serverUrl() {
        String url = System.getProperty("app.server.url", "http://127.0.0.1:8686/");
        return url.endsWith("/") ? url : url + "/";
    }

    public static boolean isYcPx(String userSource) {
        return YC_PX_SOURCE.equals(userSource);
    }

    /**
     * The subjects the user's remark names, in list order. The remark lists subject ids or names
     * separated by commas, e.g. "1,3" or "安全生产法规,3".
     */
    public static List<ProjectBean> getList(List<ProjectBean> subjects, String remark) {
        List<ProjectBean> result = new ArrayList<>();
        if (subjects == null || MyTextUtils.isEmpty(remark)) {
            return result;
        }
        List<String> names = new ArrayList<>();
        for (String name : remark.split("[,，]")) {
            names.add(name.trim());
        }
        for (ProjectBean subject : subjects) {
            if (names.contains(String.valueOf(subject.getSubject_id())) || names.contains(subject.getSubject_name())) {
                result.add(subject);
            }
        }
        return result;
    }
}
