/*
 * Carries one term's progress and validity for a licence: studied and total periods, start and end
 * dates as strings, and int flags for study and payment. MyCourseChildAdapter reads the periods
 * and dates of a row's current term.
 */
package cn.com.brivonia.gonglushigong.mine.bean;

import java.io.Serializable;

public class MyCourseTerm implements Serializable {
    private int term;
    /**
     * MyCourseChildAdapter divides this by 60 before display but shows total_period undivided.
     */
    private int studied_period;
    private int total_period;
    /**
     * Shown verbatim together with end_date, so any formatting must already be in the stored
     * string.
     */
    private String start_date;
    private String end_date;
    private int is_study;
    private int is_pay;

    public int getStudied_period() {
        return studied_period;
    }

    public void setStudied_period(int studied_period) {
        this.studied_period = studied_period;
    }

    public int getTotal_period() {
        return total_period;
    }

    public void setTotal_period(int total_period) {
        this.total_period = total_period;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getIs_study() {
        return is_study;
    }

    public void setIs_study(int is_study) {
        this.is_study = is_study;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }
}
