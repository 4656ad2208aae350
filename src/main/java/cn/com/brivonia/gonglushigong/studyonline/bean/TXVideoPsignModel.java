/*
 * Holds three values, a file_id string, an int appid and a psign string, each read and written
 * through a plain getter and setter.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

public class TXVideoPsignModel {

    private String file_id;
    private int appid;
    private String psign;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getPsign() {
        return psign;
    }

    public void setPsign(String psign) {
        this.psign = psign;
    }
}
