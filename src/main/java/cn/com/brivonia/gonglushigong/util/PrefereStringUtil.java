package cn.com.brivonia.gonglushigong.util;

/**
 * Keys of the host's preferences (PreferenceUtils).
 */
public class PrefereStringUtil {
    public static final String isLogin = "isLogin";
    /** Licence chosen while not logged in (229 training, 243 morning meeting). */
    public static final String licence_id = "licence_id";
    public static final String licence_title = "licence_title";
    /** RuleModel JSON. */
    public static final String RuleJsonFive = "RuleJsonFive";
    /** UserModel JSON of the logged-in user (holds the token). */
    public static final String userBean = "userBean";
    public static final String userInfo = "userInfo";
    public static final String ADCity = "ADCity";
    public static final String BannerProvince = "BannerProvince";
    public static final String LoginName = "LoginName";
    public static final String LoginTime = "LoginTime";
    /** Also written under the literal "password" by ChangePasswordActivity. */
    public static final String Password = "password";
    public static final String isremember = "isremember";
    public static final String hasAgreePriAndUT = "hasAgreePriAndUT";
    /** List<AreaModel> JSON. */
    public static final String AreaContentFive = "AreaContentFive";
    public static final String TodayTime = "TodayTime";
    /** Prefix: + subject_id gives the key of the subject's last VideoModel JSON. */
    public static final String watchTempProgress = "watchTempProgress";
}
