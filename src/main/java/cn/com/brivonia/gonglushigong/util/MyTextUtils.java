package cn.com.brivonia.gonglushigong.util;

public class MyTextUtils {

    /** True for null, "" and the text "null" (how org.json reads a JSON null as a string). */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0 || "null".equals(text);
    }
}
