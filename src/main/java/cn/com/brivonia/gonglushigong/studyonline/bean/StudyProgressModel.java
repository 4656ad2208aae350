/*
 * Holds the study-progress response as one nested duration block of five lists, each keyed by
 * subject id. Four lists pair a subject with a whole-second duration and one pairs it with a
 * progress value. Readers find a subject by scanning a list for its id. Nothing here indexes,
 * merges or checks the lists, so any list may be null when the response leaves it out.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Study progress of the user's licence: per-subject durations in seconds and the daily progress
 * (0-100) per subject. Passed in Bundles and posted on EventBus, so every part is Serializable.
 */
public class StudyProgressModel implements Serializable {

    /**
     * Null when the response has no duration block, so check it before reading any list.
     */
    private DurationBean duration;

    public DurationBean getDuration() {
        return duration;
    }

    public static class DurationBean implements Serializable {
        private List<DurationListBean> finish_duration;         // 已完成时长
        private List<DurationListBean> subject_duration;        // 科目总时长
        private List<DurationListBean> daily_study_duration;    // 今日学习时长
        private List<DurationListBean> daily_validate_duration; // 今日有效时长
        private List<DurationProgress> daily_finish_progress;   // 今日完成进度

        public List<DurationListBean> getFinish_duration() {
            return finish_duration;
        }

        public List<DurationListBean> getSubject_duration() {
            return subject_duration;
        }

        public List<DurationListBean> getDaily_study_duration() {
            return daily_study_duration;
        }

        public List<DurationListBean> getDaily_validate_duration() {
            return daily_validate_duration;
        }

        public List<DurationProgress> getDaily_finish_progress() {
            return daily_finish_progress;
        }

        /**
         * A subject id with a whole number of seconds. For example, 5400 means an hour and a half
         * of that subject.
         */
        public static class DurationListBean implements Serializable {
            private int subject;
            private int duration;

            public int getSubject() {
                return subject;
            }

            public int getDuration() {
                return duration;
            }
        }

        /**
         * A double, unlike the int durations, so a fractional percentage such as 37.5 is kept.
         */
        public static class DurationProgress implements Serializable {
            private int subject;
            private double progress;

            public int getSubject() {
                return subject;
            }

            public double getProgress() {
                return progress;
            }
        }
    }
}
