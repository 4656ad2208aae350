/*
 * String tags naming the point at which an identity check is made, such as login, logout, the
 * stages of daily sign-in and the stages of video playback; each tag's label is in the comment
 * beside it.
 */
package cn.com.brivonia.gonglushigong.mine.bean;

public class VerifyWhereUtil {
    public static String Login="login";//登录界面
    public static String logout="logout";//退出
    public static String playing="playing";//播放中身份验证
    public static String daily="daily";//每日签到身份验证
    public static String daily_process="daily-process";//每日签到身份验证
    public static String daily_start="daily-start";//每日签到身份验证
    public static String daily_end="daily-end";//每日签到身份验证
    public static String stop="stop";//视频暂停身份验证
    public static String end="end";//视频结束身份验证
    public static String start="start";//视频开始身份验证
    public static String process="process";//视频过程中身份验证
    public static String period="period";//视频环节
}
