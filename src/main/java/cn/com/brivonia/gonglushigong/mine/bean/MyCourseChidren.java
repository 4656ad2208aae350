/*
 * Holds one licence with its list of terms and the number of the chosen term, and is Serializable
 * so it can be passed whole. currterm counts from 1, and MyCourseChildAdapter reads term at
 * currterm - 1 and rewrites currterm when a term is tapped.
 */
package cn.com.brivonia.gonglushigong.mine.bean;

import java.io.Serializable;
import java.util.List;

public class MyCourseChidren implements Serializable {
    private String licence_name;
    private int licence_id;
    private String licence_title;
    private String address;
    private List<MyCourseTerm> term;
    /**
     * 1-based; 0, the int default before any set, names no term.
     */
    private int currterm;

    public String getLicence_name() {
        return licence_name;
    }

    public void setLicence_name(String licence_name) {
        this.licence_name = licence_name;
    }

    public int getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(int licence_id) {
        this.licence_id = licence_id;
    }

    public String getLicence_title() {
        return licence_title;
    }

    public void setLicence_title(String licence_title) {
        this.licence_title = licence_title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<MyCourseTerm> getTerm() {
        return term;
    }
    public int getCurrenterm() {
        return currterm;
    }
    public void setCurrenterm(int currterm) {
        this.currterm = currterm;
    }

    public void setTerm(List<MyCourseTerm> term) {
        this.term = term;
    }
}
