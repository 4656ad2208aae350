package cn.com.brivonia.gonglushigong.util;

/**
 * Features that depend on the user's province (province ids are the two-digit administrative
 * codes, e.g. 11 Beijing, 36 Jiangxi).
 */
public class AreaManagerUtil {
    public static final int PROVINCE_JIANGXI = 36;

    /** Jiangxi's learners get the daily notice about face checks before studying. */
    public static boolean isShowJXView(int provinceId) {
        return provinceId == PROVINCE_JIANGXI;
    }
}
