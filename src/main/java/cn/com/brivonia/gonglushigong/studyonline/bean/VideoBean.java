package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;

/**
 * Plain data holder. duration is a long, while comment_num and click_num stay strings. All fields
 * must remain serializable.
 */
public class VideoBean implements Serializable {
    public String video_id;     //视频id
    public String thumb;        //视频封面图
    public long duration;     //视频时长
    public String comment_num;  //评论数
    public String description;  //描述
    public String title;        //视频标题
    public String url;          // 视频链接
    public String cc_id;        //cc视频id
    public String image;        // 老师图标
    public String mobile_content; //视频描述
    public String tag_id;
    public String video_type; //视频类型
    public int position;
    public String click_num;    //访问数
    public boolean isPlay; //是否在播放
}
