package com.syvara.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and parsing of millisecond times (device time zone).
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * time formatted with pattern, e.g. ("yyyy-MM-dd HH:mm", t) gives "2020-01-02 09:30".
     */
    public static String longTime2Date(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String longTime2Time(long time) {
        return longTime2Date("yyyy-MM-dd HH:mm", time);
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String longTime3Time(long time) {
        return longTime2Date("yyyy-MM-dd", time);
    }

    /**
     * "MM-dd HH:mm".
     */
    public static String longTime2NTime(long time) {
        return longTime2Date("MM-dd HH:mm", time);
    }

    /**
     * "MM月dd日".
     */
    public static String longTime2Month(long time) {
        return longTime2Date("MM月dd日", time);
    }

    /**
     * The weekday, "周一" .. "周日".
     */
    public static String longTime2Week(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The current time moved by dayOffset days (0 = now, 1 = this time tomorrow).
     */
    public static long getTomorrowInMillis(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    /**
     * text parsed with pattern; 0 when it does not parse.
     */
    public static long getTimeMillis(String text, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether time falls on today; false for null.
     */
    public static boolean isToday(Long time) {
        return isDaysAgo(time, 0);
    }

    /**
     * Whether time falls on yesterday; false for null.
     */
    public static boolean isYesterday(Long time) {
        return isDaysAgo(time, 1);
    }

    private static boolean isDaysAgo(Long time, int days) {
        if (time == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        return day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }
}
