/*
 * Formats epoch milliseconds and parses date strings using shared SimpleDateFormat instances, each
 * on the default time zone and locale. The convenience methods all funnel into format, which wraps
 * the millisecond value in a Date. PARSE_FORMAT, DISPLAY_FORMAT and DateFormats2 refer to the same
 * instances as FORMAT_DATE_TIME and FORMAT_DATE; they are not separate objects.
 */
package com.huawei.hwebgappstore.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期操作工具类
 *
 */
public class DateUtils {

    /** 格式 yyyy-MM-dd HH:mm:ss */
    public static final SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /** 格式 yyyy-MM-dd */
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    /** 格式 yyyy-MM */
    public static final SimpleDateFormat FORMAT_YEAR_MONTH = new SimpleDateFormat("yyyy-MM");

    /** 格式 dd */
    public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("dd");

    /** 格式 yyyy-MM-dd HH:mm */
    public static final SimpleDateFormat FORMAT_DATE_MINUTE = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    /** 格式 yyyy/MM/dd */
    public static final SimpleDateFormat FORMAT_SLASH_DATE = new SimpleDateFormat("yyyy/MM/dd");

    /** 日期格式化 */
    public static String format(long utcTime, SimpleDateFormat format) {
        // utcTime is milliseconds since the epoch. The printed wall-clock fields come from the
        // formatter's time zone, so the same value prints differently on devices set to different
        // zones.
        return format.format(new Date(utcTime));
    }

    /** 格式 yyyy-MM-dd HH:mm:ss */
    public static String formatDateTime(long utcTime) {
        return format(utcTime, FORMAT_DATE_TIME);
    }

    /** 当前时间毫秒 */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** 格式 yyyy-MM-dd HH:mm:ss 的当前时间 */
    public static String getCurrentDateTime() {
        return formatDateTime(getCurrentTimeMillis());
    }

    /**
     * 转换时间
     * 
     * @param time yyyy-MM-dd HH:mm:ss 格式的时间
     * @return 如果转换成功返回Date对象，否则返回null
     */
    public static Date parseDateTime(String time) {
        Date convertedDate = null;
        try {
            // Text in another layout, such as slash-separated fields, throws ParseException. That
            // exception is caught, so the method returns null instead.
            convertedDate = FORMAT_DATE_TIME.parse(time);
        } catch (ParseException e) {
        	LogUtils2.logInfo( e.getMessage());
        }
        return convertedDate;

    }

    /** 格式 yyyy-MM-dd HH:mm:ss */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 读取发布时间的格式 yyyy-MM-dd HH:mm:ss */
    public static final SimpleDateFormat PARSE_FORMAT = FORMAT_DATE_TIME;

    /** 显示日期的格式 yyyy-MM-dd */
    public static final SimpleDateFormat DISPLAY_FORMAT = FORMAT_DATE;

    /** 显示日期的格式 yyyy-MM-dd */
    public static final SimpleDateFormat DateFormats2 = FORMAT_DATE;

    /** 按给出的格式格式化时间 */
    public static String formatDate(long utcTime, String pattern) {
        // A new formatter is built on each call from pattern, so it shares no state with the
        // constants above. A malformed pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date(utcTime));
    }
}
