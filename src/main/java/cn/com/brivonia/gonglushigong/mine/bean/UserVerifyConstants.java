/*
 * Integer codes naming identity-check screen types, with 0 as the default and 1 to 5 each labelled
 * by the comment above it.
 */
package cn.com.brivonia.gonglushigong.mine.bean;

public class UserVerifyConstants {
    public static final int DEFAULT_TYPE =0;
    //人脸认证页面
    public static final int FACE_TYPE =1;
    //短信认证页面
    public static final int MESS_TYPE =2;
    //问题认证页面
    public static final int QUESTION_TYPE =3;
    //人脸比对页面
    public static final int FACECOL_TYPE =4;
    //直播认证页面
    public static final int LIVE_TYPE =5;
}
