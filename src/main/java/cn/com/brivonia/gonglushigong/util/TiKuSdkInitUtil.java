package cn.com.brivonia.gonglushigong.util;

import android.content.Context;

import cn.com.brivonia.gonglushigong.mine.bean.UserModel;

import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionUtils;

/**
 * Joins the question bank to the host: the bank works on the host's licence and region (its
 * licence id and download file "0_0_licence"), and knows the logged-in user and token. Makes no
 * request.
 */
public class TiKuSdkInitUtil {

    /** At start and after login: the bank takes the host's current user or, logged out, licence. */
    public static void initSDK(Context context) {
        UserModel user = UserModel.getUserModel(context);
        if (PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false)) {
            setUserIdAndToken(context, user);
        } else {
            QuestionUtils.ChangeLicende(context, user.getProvince_id(), user.getCity_id(), 0, UserModel.getLicenceId(context));
        }
    }

    /** Pushes the user's id, token and licence into the bank. */
    public static void setUserIdAndToken(Context context, UserModel user) {
        int userId = 0;
        try {
            userId = Integer.parseInt(user.getUserid());
        } catch (NumberFormatException e) {
            LogUtil.log("userid is not a number: " + user.getUserid());
        }
        QuestionUtils.setUserId(context, userId);
        SharedPreferencesDB.getInstance(context).setLoginToken(user.getToken() == null ? "" : user.getToken());
        QuestionUtils.ChangeLicende(context, user.getProvince_id(), user.getCity_id(), 0, user.getLicence_id());
    }
}
