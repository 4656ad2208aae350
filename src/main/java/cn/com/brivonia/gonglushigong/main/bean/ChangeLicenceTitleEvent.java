/*
 * A small mutable event object that carries one licence title string, set at construction and
 * replaceable through its setter.
 */
package cn.com.brivonia.gonglushigong.main.bean;

public class ChangeLicenceTitleEvent {
    private String licenceTitle;

    public ChangeLicenceTitleEvent(String licence) {
        this.licenceTitle = licence;
    }

    public String getLicenceTitle() {
        return licenceTitle;
    }

    public void setLicenceTitle(String licenceTitle) {
        this.licenceTitle = licenceTitle;
    }
}
