/*
 * Serializable result holding rule text, a VideoCourseJson course, a RuleModel rule and a
 * try_watch flag, each behind a getter and setter.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import cn.com.brivonia.gonglushigong.main.bean.RuleModel;

import java.io.Serializable;

public class VideoResultJson implements Serializable {

    private String rule_content;

    private VideoCourseJson course;

    /**
     * Kept beside rule_content, so the rule exists both as a String and as a RuleModel, and the
     * two are set independently.
     */
    private RuleModel rule;
    private int try_watch;  //是否试看 1，是可以试看 2 ，不行不能试看

    public int getTry_watch() {
        return try_watch;
    }

    public void setTry_watch(int try_watch) {
        this.try_watch = try_watch;
    }

    public RuleModel getRule() {
        return rule;
    }

    public void setRule(RuleModel rule) {
        this.rule = rule;
    }

    public String getRule_content() {
        return rule_content;
    }

    public void setRule_content(String rule_content) {
        this.rule_content = rule_content;
    }

    public VideoCourseJson getCourse() {
        return course;
    }

    public void setCourse(VideoCourseJson course) {
        this.course = course;
    }
}
