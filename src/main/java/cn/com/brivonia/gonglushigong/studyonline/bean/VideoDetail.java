/*
 * Holds three ints, scoretimes, scoreid and playtimes, each behind a plain getter and setter; it
 * does not implement Serializable, unlike the neighbouring beans.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

public class VideoDetail {

    private int scoretimes;
    private int scoreid;
    private int playtimes;

    public int getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
    }

    public int getScoreid() {
        return scoreid;
    }

    public void setScoreid(int scoreid) {
        this.scoreid = scoreid;
    }

    public int getScoretimes() {
        return scoretimes;
    }

    public void setScoretimes(int scoretimes) {
        this.scoretimes = scoretimes;
    }
}
