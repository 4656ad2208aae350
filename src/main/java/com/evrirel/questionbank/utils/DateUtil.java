/*
 * Holds stateless static helpers for dates and text: an MD5 hex digest, moving a date string one
 * day back or forward, formatting today plus N days, converting between patterned strings and
 * epoch values, a weekday label, a greeting by hour, hh:mm:ss formatting and whole-day gaps. The
 * only call chain is getDays, which parses two strings and hands the dates to getGapCount.
 */
package com.evrirel.questionbank.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class  DateUtil {


    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            secretBytes = MessageDigest.getInstance("md5").digest(
                    plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个md5算法！");
        }
        // Signum 1 makes BigInteger read the 16 digest bytes as a non-negative number. Its hex
        // form drops leading zeros, which the loop below restores to reach 32 characters.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        // 补足前导0到32位
        while (md5code.length() < 32) {
            md5code = "0" + md5code;
        }
        return md5code;
    }



    public static String getSpecifiedDayBefore(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // The "yy" pattern still reads a four-digit year literally, and the output is
            // formatted with "yyyy". If parsing fails, date stays null and setTime then throws a
            // NullPointerException.
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Calendar is lenient by default, so day 0 rolls back to the last day of the previous
        // month.
        c.set(Calendar.DATE, day - 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }



    public static String getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // A day past the month's end rolls forward, so the 31st of a 31-day month becomes the 1st
        // of the next month.
        c.set(Calendar.DATE, day + 1);

        return new SimpleDateFormat("yyyy-MM-dd")
                .format(c.getTime());
    }

    /**
     * 将当前时间加上mount个天数后，得到一个新的时间
     *
     * @param mount 天数
     */
    public static String getMoutianMD(int mount) {
        // Starts from the current moment in the device zone. A negative mount moves back in time.
        // The pattern gives the month without padding and the day always as two digits.
        Date date = new Date();// 取时间
        String result = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月dd日");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        try {
            calendar.add(Calendar.DATE, mount);
            result = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMoutianMD1(int mount) {
        Date date = new Date();// 取时间
        String result = "";
        // Same as getMoutianMD, with the year added in front.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月dd日");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        try {
            calendar.add(Calendar.DATE, mount);
            result = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param sjc
     * @return 将Long型转化为指定格式类型的string
     */
    public static String getDateToString(long sjc, String formatter) {
        // sjc is read as milliseconds since the epoch, whereas getStringToDate returns seconds. A
        // value from getStringToDate must be multiplied by 1000 before it is passed here.
        Date date = new Date(sjc);
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        return sdf.format(date);
    }

    /**
     * @param time
     * @return将string转化为指定格式类型的Long型
     */
    public static long getStringToDate(String time, String formatter) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        Date date = new Date();
        try {
            if (time.isEmpty()) {
                return 0;
            } else {
                date = sdf.parse(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A time that does not match the pattern gives 0, as an empty one does.
            return 0;
        }
        // The milliseconds are truncated to whole seconds since the epoch.
        return date.getTime() / 1000;
    }

    /**
     * 获取当前星期
     */
    public static String getWeek() {
        Calendar calendar = Calendar.getInstance();
        // The weekday is read for the GMT+8 zone whatever the device zone is. DAY_OF_WEEK counts
        // from 1 for Sunday, which is why "1" maps to the first label below.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String wDayS = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(wDayS)) {
            wDayS = "天";
        } else if ("2".equals(wDayS)) {
            wDayS = "一";
        } else if ("3".equals(wDayS)) {
            wDayS = "二";
        } else if ("4".equals(wDayS)) {
            wDayS = "三";
        } else if ("5".equals(wDayS)) {
            wDayS = "四";
        } else if ("6".equals(wDayS)) {
            wDayS = "五";
        } else if ("7".equals(wDayS)) {
            wDayS = "六";
        }
        return "星期" + wDayS;
    }

    /**
     * 获取时间段
     */
    public static String getDate() {
        Date date = new Date();
        String msg = "";
        // getHours uses the device zone and returns 0 to 23. The bands are 0–10, 11–12, 13–17 and
        // 18–23, so every hour matches one branch and msg is never left empty.
        if (date.getHours() < 11) {
            msg = "早上好!";
        } else if (date.getHours() < 13) {
            msg = "中午好!";
        } else if (date.getHours() < 18) {
            msg = "下午好!";
        } else if (date.getHours() < 24) {
            msg = "晚上好!";
        }
        return msg;
    }

    /**
     * @param second
     * @return 时长格式化
     */
    public static String formatLongToTimeStr(int second) {
        int hour = 0;
        int minute = 0;
        int secondOfMinute = 0;
        String strtime = "";
        // Example: 3725 gives hour 1 and secondOfHour 125, then minute 2 and second 5, so the
        // result is "01:02:05". Input below an hour, such as 125, gives "00:02:05". Hours above 99
        // print in full, so 360000 gives "100:00:00".
        int secondOfHour = second % 3600;
        if (second >= 3600) {
            hour = second / 3600;
            if (secondOfHour != 0) {
                if (secondOfHour >= 60) {
                    minute = secondOfHour / 60;
                    secondOfMinute = secondOfHour % 60;
                    if (secondOfMinute != 0) {
                        secondOfMinute = secondOfHour % 60;
                    }
                } else {
                    secondOfMinute = secondOfHour;
                }
            }
        } else {
            minute = second / 60;
            secondOfMinute = second % 60;
            if (secondOfMinute != 0) {
                secondOfMinute = second % 60;
            }
        }
        String strh = "";
        if (hour <= 9) {
            strh = "0" + hour;
        } else {
            strh = hour + "";
        }
        String strm = "";
        if (minute <= 9) {
            strm = "0" + minute;
        } else {
            strm = minute + "";
        }
        String strs = "";
        if (secondOfMinute <= 9) {
            strs = "0" + secondOfMinute;
        } else {
            strs = secondOfMinute + "";
        }
        strtime = strh + ":" + strm + ":" + strs;
        return strtime;
    }

    public static int getDays(String startTime, String endTime) {

        // 传入的时间格式必须类似于2012-12-12这样的格式
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = myFormatter.parse(startTime);
            endDate = myFormatter.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getGapCount(startDate, endDate);

    }

    public static int getGapCount(Date startDate, Date endDate) {
        // Midnight is taken in the device default zone.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // Both times are first cut to midnight, so the hour of day does not count. Start on the
        // 10th and end on the 13th gives 3. Rounding keeps a 23- or 25-hour day (daylight
        // saving) a whole day.
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
    }
}
