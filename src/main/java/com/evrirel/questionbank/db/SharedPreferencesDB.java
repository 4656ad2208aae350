/*
 * Keeps app-wide settings and session values in one SharedPreferences file, reached through a
 * lazily built singleton. Each setter opens an editor, writes one key and commits synchronously,
 * and each getter reads that key with a fixed default when it is absent. The update-version pair
 * keeps a per-licence list of VersionModel entries stored as a single string under one key. The
 * getter fills in missing licences with TiKuTime and writes the list back, and the setter
 * overwrites or appends one licence's entry. setDownloadFileName also copies its value into a
 * static field on QuestionBankHelper.
 */
package com.evrirel.questionbank.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.VersionModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SharedPreferencesDB {
    /**
     * Assigned once in the constructor and left null if the package lookup there throws.
     */
    private SharedPreferences prefs = null;
    private Context context;
    /**
     * Fallback version that getTiKuUpdateVersion returns, and also stores, for any licence that
     * has no entry yet.
     */
    public static final String TiKuTime = "2023-10-10";

    /**
     * The single shared instance, built on the first getInstance call and reused after that.
     */
    private static SharedPreferencesDB sharedPreferencesDB;

    private SharedPreferencesDB(Context context) {
        this.context = context;
        try {
            // Opens the named file through a context made for this app's own package name, in
            // private mode; on failure only the stack trace is printed.
            prefs = context.createPackageContext(context.getPackageName(),
                    Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
                    "schoolhome.prefs", Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setPreFerences(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, blocking the calling thread until the write finishes; every
        // setter in this class ignores its boolean result.
        editor.commit();
    }

    public String getPreFerences(String key) {
        // A missing key yields an empty string, not null.
        return prefs.getString(key, "");
    }

    /**
     * Synchronized so that threads racing on first access cannot build two instances; the
     * application context is kept, so the long-lived singleton holds no caller's Activity.
     */
    public static synchronized SharedPreferencesDB getInstance(Context context) {
        if (sharedPreferencesDB == null) {
            sharedPreferencesDB = new SharedPreferencesDB(
                    context.getApplicationContext());
        }
        return sharedPreferencesDB;
    }

    public int getLicenceId() {
        // When nothing has been stored, the licence id defaults to 134 rather than 0.
        return prefs.getInt("LicenceId", 134);
    }

    public void setLicenceId(int licenceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("LicenceId", licenceId);
        editor.commit();
    }

    public void setAuto(boolean isAuto) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("auto", isAuto);
        editor.commit();
    }

    public void setAppid(int appid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("appid", appid);
        editor.commit();
    }

    public int getAppid() {
        return prefs.getInt("appid", 0);
    }

    public void setUnid(String unid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("unid", unid);
        editor.commit();
    }

    public String getUnid() {
        return prefs.getString("unid", "");
    }

    public void setUserId(int userid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("userid", userid);
        editor.commit();
    }

    public int getUserId() {
        return prefs.getInt("userid", 0);
    }

    public boolean getAuto() {
        return prefs.getBoolean("auto", false);
    }

    public String getDownloadFileName() {
        // Returns "0_0_2" when no name has been stored.
        return prefs.getString("downloadFileName", "0_0_2");
    }

    public void setDownloadFileName(String downloadFileName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("downloadFileName", downloadFileName);
        editor.commit();
        // Keeps QuestionBankHelper's static field in step with the stored value;
        // getDownloadFileName does not update that field.
        QuestionBankHelper.downloadFileName = downloadFileName;
    }

    public void setBackIcon(int backIcon) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("backicon", backIcon);
        editor.commit();
    }

    public int getBackIcon() {
        return prefs.getInt("backicon", 0);
    }

    public void setBackText(String backtext) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("backtext", backtext);
        editor.commit();
    }

    public String getBackText() {
        return prefs.getString("backtext", "");
    }

    public void setTikubg(String tikubg) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Tikubg", tikubg);
        editor.commit();
    }

    public String getTikubg() {
        return prefs.getString("Tikubg", "");
    }

    public void setTikuText(String text) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TikuText", text);
        editor.commit();
    }

    public String getTikuText() {
        return prefs.getString("TikuText", "");
    }

    public void setWechatId(String wechatId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("WechatId", wechatId);
        editor.commit();
    }

    public String getWechatId() {
        return prefs.getString("WechatId", "");
    }

    public void setisOpenVip(boolean isVip) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isOpenVip", isVip);
        editor.commit();
    }

    public boolean isOpenVip() {
        return prefs.getBoolean("isOpenVip", false);
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public void setSubject_name(String subject_name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("subject_name", subject_name);
        editor.commit();
    }

    public String getSubject_name() {
        return prefs.getString("subject_name", "");
    }

    public void setOutTradeNo(String out_trade_no) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("out_trade_no", out_trade_no);
        editor.commit();
    }

    public String getOutTradeNo() {
        return prefs.getString("out_trade_no", "");
    }

    /**
     * The value is in minutes: both exit dialogs print it as minutes, and SignOutDialog multiplies
     * it by 60 * 1000 to compare it with milliseconds.
     */
    public void setClassHourTime(int time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("time", time);
        editor.commit();
    }

    public int getClassHourTime() {
        return prefs.getInt("time", 0);
    }

    public void setLogin(boolean isLogin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("login", isLogin);
        editor.commit();
    }

    public String getTiKuVersion() {
        return prefs.getString("TiKuVersion", "");
    }

    public void setTiKuVersion(String TiKuVersion) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TiKuVersion", TiKuVersion);
        editor.commit();
    }

    public boolean getLogin() {
        return prefs.getBoolean("login", false);
    }

    public int getProvinceId() {
        return prefs.getInt("provinceId", 0);
    }

    public void setProvinceId(int provinceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("provinceId", provinceId);
        editor.commit();
    }

    public int getCityId() {
        return prefs.getInt("cityId", 0);
    }

    public void setCityId(int cityId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cityId", cityId);
        editor.commit();
    }

    public int getJiaXiaoId() {
        return prefs.getInt("jiaxiaoid", 0);
    }

    public void setJiaXiaoId(int jiaxiaoid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jiaxiaoid", jiaxiaoid);
        editor.commit();
    }

    public int getCertificateType() {
        return prefs.getInt("certificateType", 0);
    }

    public void setCertificateType(int certificateType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("certificateType", certificateType);
        editor.commit();
    }


    public void setShowLoginDialog(boolean isShow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("LoginDialog", isShow);
        editor.commit();
    }

    public boolean isShowLoginDialog() {
        return prefs.getBoolean("LoginDialog", false);
    }

    /**
     * Returns the stored version for LicenceId, or TiKuTime when the licence has none, and writes
     * the list back in both cases. A first call for a new licence therefore also records TiKuTime
     * for it. Example: the stored list holds licences 2 and 134 and LicenceId is 5; the loop finds
     * nothing, (5, TiKuTime) is appended, the three-entry list is saved and TiKuTime is returned.
     */
    public String getTiKuUpdateVersion(int LicenceId) {
        String mVersion = TiKuTime;
        //获取存储的数据
        List<VersionModel> versionList = new ArrayList<>();
        // An empty string here means no list has ever been saved, and control goes to the
        // first-time branch.
        if (StringUtils.isNotEmpty(prefs.getString("TiKuUpdateVersion", ""))) {
            //获取存储的数据
            versionList = new Gson().fromJson(prefs.getString("TiKuUpdateVersion", ""), new TypeToken<List<VersionModel>>() {
            }.getType());
            // Falls back to an empty list if parsing produced null, so the loop and add below can
            // run.
            if (versionList == null) {
                versionList = new ArrayList<>();
            }
            //查询数据
            String storedVersion = null;
            // The loop has no break, so if one licence appears more than once, the last matching
            // entry wins.
            for (int i = 0; i < versionList.size(); i++) {
                if (LicenceId == versionList.get(i).licenceId) {
                    storedVersion = versionList.get(i).version;
                }
            }
            // A null or empty stored version counts as missing: an entry with TiKuTime is appended
            // and mVersion keeps its initial value.
            if (StringUtils.isEmpty(storedVersion)) {
                //首次时间
                if (LicenceId == 2) {
                    versionList.add(new VersionModel(LicenceId, TiKuTime));
                } else {
                    versionList.add(new VersionModel(LicenceId, TiKuTime));
                }
            } else {
                // Only a non-empty stored version replaces the TiKuTime default.
                mVersion = storedVersion;
            }
        } else {//首次  添加
            // Nothing has been saved yet, so the list starts with just this licence.
            if (LicenceId == 2) {
                versionList.add(new VersionModel(LicenceId, TiKuTime));
            } else {
                versionList.add(new VersionModel(LicenceId, TiKuTime));
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The whole list, existing entries included, is rewritten under the key the Gson parse
        // above reads, so this getter also writes.
        editor.putString("TiKuUpdateVersion", versionList.toString());
        editor.commit();
        Log.e("test", "version：" + mVersion + " " + LicenceId + "   " + versionList.toString());
        return mVersion;
    }

    /**
     * Sets val on the first entry that matches LicenceId, or appends a new entry if none matches,
     * then saves the list. Unlike the getter, it hands the stored string straight to Gson, and a
     * parse that yields null starts a fresh one-entry list.
     */
    public void setTiKuUpdateVersion(int LicenceId, String val) {
        //获取存储的数据
        List<VersionModel> versionList = new Gson().fromJson(prefs.getString("TiKuUpdateVersion", ""), new TypeToken<List<VersionModel>>() {
        }.getType());
        if (versionList != null) {
            //查询数据
            VersionModel tempVersionModel = null;
            for (int i = 0; i < versionList.size(); i++) {
                if (LicenceId == versionList.get(i).licenceId) {
                    tempVersionModel = versionList.get(i);
                    versionList.get(i).version = val;
                    // The break means only the first match is updated.
                    break;
                }
            }
            if (tempVersionModel == null) {
                //首次时间
                versionList.add(new VersionModel(LicenceId, val));
            }
        } else {
            // The list starts with only this licence's entry, and any earlier content under the
            // key is replaced.
            versionList = new ArrayList<>();
            versionList.add(new VersionModel(LicenceId, val));
        }
        //保存数据
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("TiKuUpdateVersion", versionList.toString());
        editor.commit();
    }


    public String getLoginToken() {
        return prefs.getString("loginToken", "");
    }

    public void setLoginToken(String loginToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("loginToken", loginToken);
        editor.commit();
    }

    /**
     * 设置权限时间
     * */
    public void setPermiTime(String name , long permiTime) {
        // The caller's name is used directly as the key, so these long values share one key space
        // with the fixed keys in this class.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, permiTime);
        editor.commit();
    }

    /**
     * 获取权限时间
     * */
    public long getPermiTime(String name) {
        // Returns 0 when nothing has been stored under name.
        return prefs.getLong(name, 0);
    }
}
