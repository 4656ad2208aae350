// Stand-in for demo.util.ParamsUtil (CC video SDK demo helper): number parsing and play-time texts.
package demo.util;

import java.util.Locale;

public class ParamsUtil {

    /** The number in s, or 0 when s is not one. */
    public static int getInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String secondToStr(long seconds) {
        seconds = Math.max(0, seconds);
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Milliseconds as secondToStr shows them. */
    public static String millsecondsToStr(long milliseconds) {
        return secondToStr(milliseconds / 1000);
    }

    /** Always "HH:mm:ss". The callers pass their study-time counter, which counts seconds. */
    public static String millsecondsToStr2(long seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
