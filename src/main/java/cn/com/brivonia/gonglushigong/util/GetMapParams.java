package cn.com.brivonia.gonglushigong.util;

import android.content.Context;

import cn.com.brivonia.gonglushigong.mine.bean.UserModel;

import java.util.Map;

/**
 * Headers of a host API request. They are the question bank's signed headers
 * (com.evrirel.questionbank.utils.GetMapParams: deviceos, deviceid, Accept, timestamp and a sign
 * over params), with the host's own login: header token = the logged-in user's token, none when
 * logged out.
 */
public class GetMapParams {

    public static Map<String, String> getHeaderMap(Map<String, String> params, Context context) {
        Map<String, String> headers = com.evrirel.questionbank.utils.GetMapParams.getHeaderMap(params, context);
        String token = null;
        if (PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false)) {
            token = UserModel.getUserModel(context).getToken();
        }
        if (MyTextUtils.isEmpty(token)) {
            headers.remove("token");
        } else {
            headers.put("token", token);
        }
        return headers;
    }
}
