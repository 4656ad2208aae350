/*
 * Holds the signed-in user's profile and persists it in preferences as one Gson JSON string.
 * getUserModel reads that string back and falls back to a default model when nothing is stored or
 * parsing fails. updateUserModel writes the JSON along with separate city, province and licence
 * preferences, then passes the model to the question-bank SDK; cleanUserInfo clears the stored
 * JSON and the login flag. getLicenceId chooses between the stored model and the separate licence
 * preference by that login flag, so the two stores must stay in step.
 */
package cn.com.brivonia.gonglushigong.mine.bean;

import android.content.Context;

import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.TiKuSdkInitUtil;

import com.google.gson.Gson;
import com.evrirel.questionbank.helper.QuestionUtils;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * Gson maps JSON keys to these field names directly, so renaming a field changes the stored key,
 * and a model saved under the old name loses that value when read back.
 */
public class UserModel implements Serializable {
    private String phone;
    private String idcard;
    private int province_id;
    private int city_id;
    private String real_name;
    private int sex;
    private String birthday;
    private int is_pay;
    /**
     * Declared as int, so the stored JSON must hold a whole number that fits in an int for parsing
     * to succeed.
     */
    private int register_time;
    private int register_type;
    private String register_ip;
    private String user_source;
    private int status;
    private int is_audit;
    private int is_commit;
    private int is_collection;
    private int jiaxiao_id;
    private String nick_name;
    /**
     * The accessors are named getQrcode and setQrcode, but the JSON key follows this field name.
     */
    private String qr_code;
    private String salt;
    /**
     * Typed Object so Gson accepts any JSON type here; it is read back in Gson's generic form,
     * such as a number, a string or a map.
     */
    private Object update_time;
    private String device_id;
    private String device_os;
    /**
     * Kept both here and in the separate licence_id preference; updateUserModel writes both, and
     * getLicenceId reads one or the other depending on login state.
     */
    private int licence_id;
    private int cata_id;
    private int term;
    private String licence_title;
    private String inscode;
    private String study_no;
    private String address;
    private String token;
    private String avatar;
    private String checkphoto;
    private String jiaxiao_name;
    private String jiaxiao_address;
    private String userid;

    private String remark;

    /**
     * Never returns null: a missing preference and an unusable one both yield a fresh model with
     * userid "0", term 1, licence 229, province and city 0 and the fixed user_source.
     */
    public static UserModel getUserModel(Context context) {
        String userinfo = PreferenceUtils.getPrefString(context, PrefereStringUtil.userBean, null);
        UserModel model = null;
        if (userinfo != null) {
            try {
                Gson gson = new Gson();
                model = gson.fromJson(userinfo, UserModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is also posted on the default EventBus as MessageEvent(2) before
                // the defaults are built; a parse that yields null without throwing falls back
                // without posting.
                EventBus.getDefault().post(new MessageEvent(2));
            }
            // Same defaults as the missing-preference branch below; only the order of the setters
            // differs.
            if (model == null) {
                model = new UserModel();
                model.setUserid("0");
                model.setTerm(1);
                model.setLicence_id(229);
                model.setProvince_id(0);
                model.setCity_id(0);
                model.setUser_source("40000135");
            }
            return model;
        } else {
            model = new UserModel();
            model.setUserid("0");
            model.setLicence_id(229);
            model.setProvince_id(0);
            model.setTerm(1);
            model.setCity_id(0);
            model.setUser_source("40000135");
            return model;
        }
    }
    /**
     * Logged in: the licence comes from the stored model, which is itself 229 when the JSON is
     * missing or unreadable. Logged out: it comes from the separate licence_id preference, with
     * 229 as the default.
     */
    public static int getLicenceId(Context context){
        boolean isLogin = PreferenceUtils.getPrefBoolean(context,PrefereStringUtil.isLogin,false);
        if(isLogin){
            return getUserModel(context).getLicence_id();
        }else{
            return PreferenceUtils.getPrefInt(context, PrefereStringUtil.licence_id, 229);
        }
    }
    /**
     * Writes city and province under the ADCity and BannerProvince keys, licence id and title
     * under their own keys, then the full JSON; getLicenceId reads the licence key written here
     * for a logged-out user. The login flag is not touched here.
     */
    public static void updateUserModel(Context context, UserModel bean) {

        PreferenceUtils.setPrefInt(context, PrefereStringUtil.ADCity, bean.city_id);
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.BannerProvince, bean.province_id);

        PreferenceUtils.setPrefInt(context, PrefereStringUtil.licence_id, bean.licence_id);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.licence_title, bean.licence_title);

        Gson gson = new Gson();
        String userBean = gson.toJson(bean);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, userBean);
        // Called last, once every preference already holds the new values.
        TiKuSdkInitUtil.setUserIdAndToken(context, bean);
    }
    public int getCata_id() {
        return cata_id;
    }

    public void setCata_id(int cata_id) {
        this.cata_id = cata_id;
    }

    /**
     * Nulls the stored JSON so getUserModel returns the defaults, and clears the login flag so
     * getLicenceId switches to the licence preference, which keeps the value updateUserModel last
     * wrote. The question-bank user id is reset to 0, which matches the default userid "0".
     */
    public static void cleanUserInfo(Context context) {
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userBean, null);
        PreferenceUtils.setPrefString(context, PrefereStringUtil.userInfo, null);
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isLogin, false);
        QuestionUtils.setUserId(context,0);
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getRegister_time() {
        return register_time;
    }

    public void setRegister_time(int register_time) {
        this.register_time = register_time;
    }

    public int getRegister_type() {
        return register_type;
    }

    public void setRegister_type(int register_type) {
        this.register_type = register_type;
    }

    public String getRegister_ip() {
        return register_ip;
    }

    public void setRegister_ip(String register_ip) {
        this.register_ip = register_ip;
    }

    public String getUser_source() {
        return user_source;
    }

    public void setUser_source(String user_source) {
        this.user_source = user_source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(int is_audit) {
        this.is_audit = is_audit;
    }

    public int getIs_commit() {
        return is_commit;
    }

    public void setIs_commit(int is_commit) {
        this.is_commit = is_commit;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getJiaxiao_id() {
        return jiaxiao_id;
    }

    public void setJiaxiao_id(int jiaxiao_id) {
        this.jiaxiao_id = jiaxiao_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getQrcode() {
        return qr_code;
    }

    public void setQrcode(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public Object getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Object update_time) {
        this.update_time = update_time;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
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

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getInscode() {
        return inscode;
    }

    public void setInscode(String inscode) {
        this.inscode = inscode;
    }

    public String getStudy_no() {
        return study_no;
    }

    public void setStudy_no(String study_no) {
        this.study_no = study_no;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCheckphoto() {
        return checkphoto;
    }

    public void setCheckphoto(String checkphoto) {
        this.checkphoto = checkphoto;
    }

    public String getJiaxiao_name() {
        return jiaxiao_name;
    }

    public void setJiaxiao_name(String jiaxiao_name) {
        this.jiaxiao_name = jiaxiao_name;
    }

    public String getJiaxiao_address() {
        return jiaxiao_address;
    }

    public void setJiaxiao_address(String jiaxiao_address) {
        this.jiaxiao_address = jiaxiao_address;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
