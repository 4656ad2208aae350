/*
 * Static entry points through which a host app configures the question bank. They write flags into
 * static fields of QuestionBankHelper and save ids, theme values and the download file name
 * through SharedPreferencesDB. InitMerchants stores the appid and unid, then posts a signed
 * licence request. The network overloads of ChangeLicende sign the same kind of request with
 * whatever appid and unid are stored at call time. Both signed paths build a two-step digest from
 * the ids and a second-level timestamp from getSecondTimestamp. The five-argument ChangeLicende
 * switches licence locally and makes no request.
 */
package com.evrirel.questionbank.helper;

import android.content.Context;
import android.util.Log;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.net.RetrofitFactory;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;

import io.reactivex.functions.Consumer;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionUtils {

    /**
     * 切换科目，开始答题调动方法
     *
     * @param provinceId 当前省
     * @param cityId     当前市区
     * @param licenceId  当前资格
     * @param subjectId  当前科目
     */
    public static void ChangeLicende(final Context context, final int provinceId, final int cityId, int licenceId, String subjectId) {

        // These flags are set before the request is sent, so they change even if the request later
        // fails. This overload always clears isBeginToLearn.
        QuestionBankHelper.isBeginToLearn = false;
        QuestionBankHelper.LICENCE_CHANGE = true;
        Date now = new Date(); //获得当前时间
        Log.e("ChangeLicende: ", SharedPreferencesDB.getInstance(context).getAppid() + "撒旦撒" + SharedPreferencesDB.getInstance(context).getUnid());
        // The same second count goes into both the signature and the request call.
        int time = getSecondTimestamp(now);
        // The digest input is plain concatenation with no separators: licenceId 5, subjectId "1",
        // time 1000 and stored appid 7 give "5110007".
        String sign1 = DateUtil.stringToMD5(licenceId + "" + subjectId + time + "" + SharedPreferencesDB.getInstance(context).getAppid());
        // The second digest chains the first with the stored unid. Only sign2 is passed to the
        // request, and sign1 stays local.
        String sign2 = DateUtil.stringToMD5(sign1 + SharedPreferencesDB.getInstance(context).getUnid());
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request still goes out with whatever fields
        // were added before it.
        try {
            jsonObject.put("licence_id", licenceId);
            jsonObject.put("uuid", SharedPreferencesDB.getInstance(context).getUnid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The call gets the stored appid, subjectId, time, sign2, a fixed media-type string and
        // the JSON body. licenceId reaches the request only through the body and the signature.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().customizeLabel(SharedPreferencesDB.getInstance(context).getAppid(), subjectId, time, sign2, "application/prs.cxt.p3+json", body))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Only a successful response updates the name, for example province 11,
                        // city 1101 and licence 12 give "11_1101_12". The stored name and the
                        // static field are written together so they match.
                        String str = provinceId + "_" + cityId + "_" + licenceId;
                        SharedPreferencesDB.getInstance(context).setDownloadFileName(str);
                        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
                        QuestionBankHelper.downloadFileName = str;
                        Log.e("接口值", "更换成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so the stored licence and file name keep their
                        // previous values while LICENCE_CHANGE stays true.
                        Log.e("报错", String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * The request and success handling are the same as in the four-argument overload. The one
     * difference is that isBeginToLearn comes from the argument: 1 gives true, and any other value
     * gives false.
     */
    public static void ChangeLicende(final Context context, final int provinceId, final int cityId, int isBeginToLearn, int licenceId, String subjectId) {
        if (isBeginToLearn == 1) {
            QuestionBankHelper.isBeginToLearn = true;
        } else {
            QuestionBankHelper.isBeginToLearn = false;
        }
        QuestionBankHelper.LICENCE_CHANGE = true;
        Date now = new Date(); //获得当前时间
        Log.e("ChangeLicende: ", SharedPreferencesDB.getInstance(context).getAppid() + "撒旦撒" + SharedPreferencesDB.getInstance(context).getUnid());
        int time = getSecondTimestamp(now);
        String sign1 = DateUtil.stringToMD5(licenceId + "" + subjectId + time + "" + SharedPreferencesDB.getInstance(context).getAppid());
        String sign2 = DateUtil.stringToMD5(sign1 + SharedPreferencesDB.getInstance(context).getUnid());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("licence_id", licenceId);
            jsonObject.put("uuid", SharedPreferencesDB.getInstance(context).getUnid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().customizeLabel(SharedPreferencesDB.getInstance(context).getAppid(), subjectId, time, sign2, "application/prs.cxt.p3+json", body))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        String str = provinceId + "_" + cityId + "_" + licenceId;
                        SharedPreferencesDB.getInstance(context).setDownloadFileName(str);
                        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
                        QuestionBankHelper.downloadFileName = str;
                        Log.e("接口值", "更换成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("报错", String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * 不能加载不是当前资格的题目
     */
    public static void ChangeLicende(Context context, int provinceId, int cityId, int certificateType, int licenceId) {
        // This is a local-only switch that sends no request. certificateType 1 sets
        // isBeginToLearn, and any other value clears it.
        if (certificateType == 1) {
            QuestionBankHelper.isBeginToLearn = true;
        } else {
            QuestionBankHelper.isBeginToLearn = false;
        }
        QuestionBankHelper.LICENCE_CHANGE = true;
        // The name ignores province and city and always starts with "0_0_", so licenceId 12 gives
        // "0_0_12", although both ids are still stored below.
        String str = "0_0_" + licenceId;
        SharedPreferencesDB instance = SharedPreferencesDB.getInstance(context);
        instance.setDownloadFileName(str);
        instance.setLicenceId(licenceId);
        instance.setProvinceId(provinceId);
        instance.setCityId(cityId);
        instance.setCertificateType(certificateType);
        QuestionBankHelper.downloadFileName = str;
        // The hot-update path is rebuilt from the same name, for example getFileDir(context) +
        // "question_0_0_12/", so readers of that path follow the new licence.
        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(context) + "question_" + str + "/";
    }

    /**
     * 判断是否固定父级
     */
    public static void setFixedTest(boolean fixedTest) {
        // Only the static field changes; nothing is written to SharedPreferencesDB here.
        QuestionBankHelper.isFixed = fixedTest;
    }

    /**
     * 判断是否调用答题本体
     */
    public static void setTest(boolean test) {
        QuestionBankHelper.isTest = test;
    }

    /**
     * 判接口是否登录前调用
     */
    public static void setVipBeforeLogin(boolean vipBeforeLogin) {
        QuestionBankHelper.vipBeforeLogin = vipBeforeLogin;
    }

    /**
     * 判是否为货运
     */
    public static void setFreightIndustry(boolean freightIndustry, int freightIndustryId) {
        // Both fields are set in one call, and the id is stored even when freightIndustry is
        // false.
        QuestionBankHelper.freightIndustry = freightIndustry;
        QuestionBankHelper.freightIndustryId = freightIndustryId;
    }

    public static void setUserId(Context context, int userId) {
        SharedPreferencesDB.getInstance(context).setUserId(userId);
    }

    public static void setJiaXiaoId(Context context, int jiaXiaoId) {
        SharedPreferencesDB.getInstance(context).setJiaXiaoId(jiaXiaoId);
    }

    /**
     * 保存省级市级ID
     */
    public static void setPAndCId(Context context, int provinceId, int cityId) {
        SharedPreferencesDB instance = SharedPreferencesDB.getInstance(context);
        instance.setProvinceId(provinceId);
        instance.setCityId(cityId);
    }

    public static void setSecDIY(Context context, String isDIY) {
        // The value is stored as a string under the key "isHint", not under a key matching the
        // method name.
        SharedPreferencesDB.getInstance(context).setPreFerences("isHint", isDIY);
    }

    public static void setTheme(Context context, int backIcon, String tikubg, String tikuText, String backText) {
        // Each of the four theme values is written by its own setter call.
        SharedPreferencesDB.getInstance(context).setBackIcon(backIcon);
        SharedPreferencesDB.getInstance(context).setTikubg(tikubg);
        SharedPreferencesDB.getInstance(context).setTikuText(tikuText);
        SharedPreferencesDB.getInstance(context).setBackText(backText);
    }

    /**
     * 获取秒级时间戳
     */
    public static int getSecondTimestamp(Date date) {
        // A null date yields 0 instead of throwing.
        if (null == date) {
            return 0;
        }
        // Milliseconds are divided by 1000 with truncation toward zero, so 1500 ms gives 1.
        // Integer.valueOf throws NumberFormatException once the second count exceeds
        // Integer.MAX_VALUE.
        String timestamp = String.valueOf(date.getTime() / 1000);
        return Integer.valueOf(timestamp);
    }

    /**
     * 保存商户信息并提交当前资格
     */
    public static void InitMerchants(final Context context, int appid, int licenceId, String subjectId, String unid) {
        Log.e("test", "更新时间：2021.11.02 9:10");
        // The appid and unid are saved before signing, so later ChangeLicende calls sign with
        // these values.
        SharedPreferencesDB.getInstance(context).setAppid(appid);
        SharedPreferencesDB.getInstance(context).setUnid(unid);
        Date now = new Date(); //获得当前时间
        int time = getSecondTimestamp(now);
        // This signs with the arguments rather than the stored values, using the same
        // concatenation as ChangeLicende.
        String sign1 = DateUtil.stringToMD5(licenceId + "" + subjectId + time + "" + appid);
        String sign2 = DateUtil.stringToMD5(sign1 + unid);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("licence_id", licenceId);
            jsonObject.put("uuid", unid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().customizeLabel(appid, subjectId, time, sign2, "application/prs.cxt.p3+json", body))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // Success only logs the response text; nothing is stored.
                        Log.e("接口值", s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("报错", String.valueOf(throwable.getMessage()));
                        // A failed request also turns the auto setting off through setAuto(false).
                        SharedPreferencesDB.getInstance(context).setAuto(false);
                    }
                });
    }
}
