/*
 * Holds a set of app rule settings, mostly int flags, plus text fields and a list of time zones.
 * It stores them as one JSON string in preferences under the key PrefereStringUtil.RuleJsonFive.
 * updateRule serializes the whole object with Gson and overwrites that entry, and getRule parses
 * it back into a new object on each call. Editing a returned object changes nothing stored until
 * it is passed to updateRule again. Callers should expect getRule to return null when no JSON has
 * been saved.
 */
package cn.com.brivonia.gonglushigong.main.bean;

import android.content.Context;

import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 内置规则
 */
public class RuleModel implements Serializable {
    /**
     * Gson maps JSON keys to these field names, so renaming a field stops it from being filled by
     * previously saved or received JSON. Keys absent from the JSON leave an int at 0 and a String
     * at null.
     */
    private String rule_name;
    private String rule_content;
    private int log_duration_limit;
    private int exam_duration;//考试时间
    private int exam_limit;
    private int duration_limit;
    private int subject1_duration_limit;
    private int buybtn;//内置购买方式
    private int photo_num;//长按ID的次数
    private int unit;//长按ID跳转单元
    private int jump;//长按ID跳转
    private int exam_isshow;//是否显示购买
    private int is_collection;//是否显示收藏
    private int drag;//是否拖动收藏 0 -- 1--拖动
    private int order; //1--自动 0--手动
    private int start;//开始视频播放
    private int playing;//正在播放
    private int stop;//暂停视频播放
    private int logout;//注销操作
    private int check_interval;//固定题库每间隔N个选项展示一题答案
    private int tiku_referee;//模拟考试是否计入统计
    private int course_front_ad;//学习页是否展示广告/积分商城
    private int course_study_ad;//视频学习页是否展示广告/积分商城

    public int getScore_isshow() {
        return score_isshow;
    }

    public void setScore_isshow(int score_isshow) {
        this.score_isshow = score_isshow;
    }

    private int score_isshow;//1-显示 0-隐藏
    private int index_pay_window;//首页是否弹出定时购物

    public int getExam_pass_template() {
        return exam_pass_template;
    }

    public void setExam_pass_template(int exam_pass_template) {
        this.exam_pass_template = exam_pass_template;
    }

    private int exam_pass_template;
    private int exam_button_word;//按钮文字控制

    public String getExam_submit_content() {
        return exam_submit_content;
    }

    public void setExam_submit_content(String exam_submit_content) {
        this.exam_submit_content = exam_submit_content;
    }

    private String exam_submit_content;//提交按钮的文字内容

    private int push_period_isshow;//消息推送开关

    /**
     * The element type is a wildcard, so Gson fills this list with its default types, such as maps
     * for objects, Double for numbers and String for text, not any specific class.
     */
    private List<?> study_time_zone;//通知时间段

    public int getPush_period_isshow() {
        return push_period_isshow;
    }

    public void setPush_period_isshow(int push_period_isshow) {
        this.push_period_isshow = push_period_isshow;
    }


    public int getExam_button_word() {
        return exam_button_word;
    }

    public void setExam_button_word(int exam_button_word) {
        this.exam_button_word = exam_button_word;
    }

    /**
     * Replaces the whole stored rule set. Gson by default omits null fields from the JSON, and on
     * reading they come back as null again.
     */
    public static void updateRule(Context context, RuleModel model) {

        Gson gson = new Gson();

        String json = gson.toJson(model);

        PreferenceUtils.setPrefString(context, PrefereStringUtil.RuleJsonFive, json);
    }

    /**
     * Every call creates a new Gson and parses the stored string again, so each caller gets its
     * own copy.
     */
    public static RuleModel getRule(Context context) {
        RuleModel model = null;
        // The default is null, so before the first updateRule this is null.
        String json = PreferenceUtils.getPrefString(context, PrefereStringUtil.RuleJsonFive, null);
        try {
            Gson gson = new Gson();
            // Gson returns null for a null string instead of throwing, so the method returns null
            // when nothing has been stored.
            model = gson.fromJson(json, RuleModel.class);
        } catch (Exception e) {
            // Only malformed JSON reaches this branch. It yields an object whose ints are 0 and
            // whose strings and list are null.
            model = new RuleModel();
        }
        return model;
    }

    public int getLog_duration_limit() {
        return log_duration_limit;
    }

    public void setLog_duration_limit(int log_duration_limit) {
        this.log_duration_limit = log_duration_limit;
    }


    public int getIndex_pay_window() {
        return index_pay_window;
    }

    public void setIndex_pay_window(int index_pay_window) {
        this.index_pay_window = index_pay_window;
    }

    public int getCourse_front_ad() {
        return course_front_ad;
    }

    public void setCourse_front_ad(int course_front_ad) {
        this.course_front_ad = course_front_ad;
    }

    public int getCourse_study_ad() {
        return course_study_ad;
    }

    public void setCourse_study_ad(int course_study_ad) {
        this.course_study_ad = course_study_ad;
    }

    public int getTiku_referee() {
        return tiku_referee;
    }

    public void setTiku_referee(int tiku_referee) {
        this.tiku_referee = tiku_referee;
    }

    public int getLogout() {
        return logout;
    }

    public void setLogout(int logout) {
        this.logout = logout;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDrag() {
        return drag;
    }

    public void setDrag(int drag) {
        this.drag = drag;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getCheck_interval() {
        return check_interval;
    }

    public void setCheck_interval(int check_interval) {
        this.check_interval = check_interval;
    }


    public int getExam_isshow() {
        return exam_isshow;
    }

    public void setExam_isshow(int exam_isshow) {
        this.exam_isshow = exam_isshow;
    }

    public int getSubject1_duration_limit() {
        return subject1_duration_limit;
    }

    public void setSubject1_duration_limit(int subject1_duration_limit) {
        this.subject1_duration_limit = subject1_duration_limit;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    public int getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(int photo_num) {
        this.photo_num = photo_num;
    }

    public int getBuybtn() {
        return buybtn;
    }

    public void setBuybtn(int buybtn) {
        this.buybtn = buybtn;
    }

    public int getDuration_limit() {
        return duration_limit;
    }

    public void setDuration_limit(int duration_limit) {
        this.duration_limit = duration_limit;
    }

    public int getExam_limit() {
        return exam_limit;
    }

    public void setExam_limit(int exam_limit) {
        this.exam_limit = exam_limit;
    }

    public int getExam_duration() {
        return exam_duration;
    }

    public void setExam_duration(int exam_duration) {
        this.exam_duration = exam_duration;
    }

    public String getRule_content() {
        return rule_content;
    }

    public void setRule_content(String rule_content) {
        this.rule_content = rule_content;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public List<?> getStudy_time_zone() {
        return study_time_zone;
    }

    public void setStudy_time_zone(List<?> study_time_zone) {
        this.study_time_zone = study_time_zone;
    }
}
