/*
 * Builds headers and JSON bodies for HTTP requests. Each header method stamps the current time in
 * seconds and adds a "sign" header computed from the request's parameter map and that same
 * timestamp. getHeaderMap also adds the stored login token and a device id, and getTiKuHeaderMap
 * adds its own fixed headers. The two sign methods differ only in the salt hashed in at the end.
 */
package com.evrirel.questionbank.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrirel.questionbank.db.SharedPreferencesDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GetMapParams {

    public static Map<String, String> getMap() {
        // Returns a new, empty, mutable map on each call.
        return new HashMap();
    }

    public static Map<String, String> getHeaderMap(Map<String, String> map, Context context) {

        Map<String, String> headerMap = new HashMap();
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB
                .getInstance(context);
        String token = sharedPreferencesDB.getLoginToken();
        headerMap.put("deviceos", "android");
        // The token header is added only when a non-empty token is stored, so requests without one
        // carry no "token" key.
        if (!TextUtils.isEmpty(token)) {
            headerMap.put("token", token);
        }
        headerMap.put("deviceid", DeviceIdUtil.getInstance(context).getDeviceUuid());


        headerMap.put("Accept", "application/prs.cxt.v3+json");

        // One time value feeds both the sign and the timestamp header, so both always describe the
        // same second.
        long time = System.currentTimeMillis() / 1000;
        String sn = getSNString(map, time);
        headerMap.put("timestamp", "" + time);
        headerMap.put("sign", sn);

        return headerMap;
    }

    /*获取数据到map*/
    public static Map<String, String> getTiKuHeaderMap(Map<String, String> map, Context context) {

        Map<String, String> headerMap = new HashMap();
        headerMap.put("Accept", "application/prs.cxt.v1+json");
        headerMap.put("Content-Type", "application/json;charset=UTF-8");
        headerMap.put("signtype", " tiku");

        long time = System.currentTimeMillis() / 1000;
        String sn = getTiKuSNString(map, time);
        headerMap.put("timestamp", time + "");
        headerMap.put("sign", sn);
        return headerMap;
    }

    /***
     * 将参数都装入到string 并加密
     *
     * @param params
     * @param time
     */

    public static String getTiKuSNString(Map<String, String> params, long time) {
        String prestr = "";
        StringBuffer stringBuffer = new StringBuffer();
        if (params != null) {
            // Sorting by key makes the string independent of HashMap order. compareTo is
            // case-sensitive, so uppercase keys sort before lowercase.
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    params.entrySet());
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, String>>() {
                        public int compare(Map.Entry<String, String> o1,
                                           Map.Entry<String, String> o2) {
                            return (o1.getKey()).toString().compareTo(o2.getKey());
                        }
                    });

            for (Map.Entry<String, String> m : infoIds) {
                // Values are appended raw, not URL-encoded, and a null value appears as "null".
                // Example: {b=2, a=1} with time 100 builds "a=1&b=2&timestamp=100". A null map
                // builds just "timestamp=100".
                stringBuffer.append(m.getKey() + "=" + m.getValue() + "&");
            }
        }

        prestr = stringBuffer.append("timestamp=").append(time).toString();
        // The sign is MD5 of (MD5 hex of the string plus the salt), giving 32 lowercase hex
        // characters.
        prestr = MD5Util.getMd5Value(MD5Util.getMd5Value(prestr) + "YOUR_TIKU_SIGN_SALT");
        return prestr;
    }

    /***
     * 将参数都装入到string 并加密
     *
     * @param params
     * @param time
     */

    public static String getSNString(Map<String, String> params, long time) {
        String prestr = "";
        StringBuffer stringBuffer = new StringBuffer();
        // Builds the same string as getTiKuSNString. Only the salt in the final hash differs, so
        // any change to the format must be made in both methods.
        if (params != null) {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    params.entrySet());
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, String>>() {
                        public int compare(Map.Entry<String, String> o1,
                                           Map.Entry<String, String> o2) {
                            return (o1.getKey()).toString().compareTo(o2.getKey());
                        }
                    });

            for (Map.Entry<String, String> m : infoIds) {
                stringBuffer.append(m.getKey() + "=" + m.getValue() + "&");
            }
        }

        prestr = stringBuffer.append("timestamp=").append(time).toString();
        prestr = MD5Util.getMd5Value(MD5Util.getMd5Value(prestr) + "YOUR_SIGN_SALT");
        return prestr;
    }

    // 将对象转成json请求体
    public static RequestBody getBody(Object map) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.disableHtmlEscaping().create();
        String resultStr = gson.toJson(map);
        Log.i("RequestInterceptor", resultStr);
        return RequestBody.create(MediaType.parse("application/prs.cxt.v3+json"), resultStr);
    }
}
