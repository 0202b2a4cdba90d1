/*
 * Converts between epoch-millisecond timestamps, formatted date strings and Date objects, and
 * turns the distance from the current time into short Chinese relative-time text. Every method is
 * static; some create a new SimpleDateFormat per call, while others assign a new one to the shared
 * sf field before using it. Parse failures are handled in two ways: the timestamp helpers print
 * the stack trace and fall back to the current time, while the comparison helpers rethrow an
 * IllegalArgumentException. The relative-time methods read System.currentTimeMillis, so their
 * results depend on the moment of the call.
 */
package com.syroro.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理类
 */

public class DateUtil {

    /**
     * Holds only the formatter from the most recent call that set it; no method reads it without
     * first assigning it.
     */
    private static SimpleDateFormat sf;
    /**
     * 获取当前时间
     *
     * @param format
     * @return
     */
    public static String getCurrentDateString(String format) {
        Date nowDate = new Date();
        // Pattern letters follow SimpleDateFormat, and the device's default locale and time zone
        // apply.
        sf = new SimpleDateFormat(format);
        return sf.format(nowDate);
    }

    public static Date getCurrentDateToDate(){
        return new Date(System.currentTimeMillis());
    }

    /**
     * long 时间 转 为任意格式
     *
     * @param nowDate
     * @param format
     * @return
     */
    public static String getDateLongToString(long nowDate, String format) {
        // nowDate is milliseconds since the epoch; for example, 0 with pattern yyyy-MM-dd formats
        // as the first day of 1970 in UTC, and other zones shift the result.
        Date date = new Date(nowDate);
        sf = new SimpleDateFormat(format);
        return sf.format(date);
    }


    /**
     * 时间转为：yyyy-MM-dd
     *
     * @param time 时间戳
     * @return yyyy-MM-dd
     */
    public static String getDate(String time) {
        // A null time becomes an empty string, which Long.parseLong rejects with a
        // NumberFormatException, so time must hold a decimal millisecond count.
        if (time == null) time = "";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        return sdr.format(new Date(Long.parseLong(time)));
    }

    /**
     * 时间转为：yyyy-MM-dd HH:mm
     *
     * @param time 时间戳
     * @return yyyy-MM-dd HH:mm
     */
    public static String getDateTime(String time) {
        if (time == null) time =  "";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdr.format(new Date(Long.parseLong(time)));
    }
    /**
     * 时间转为：yyyy.MM.dd
     *
     * @param time 时间戳
     * @return yyyy.MM.dd
     */
    public static String getDateTime(String time,String gsf) {
        if (time == null) time =  "";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd");
        return sdr.format(new Date(Long.parseLong(time)));
    }
    /**
     * 时间转为：yyyy-MM-dd
     *
     * @return yyyy-MM-dd
     */
    public static String getYMDDate(String srcString,SimpleDateFormat dateFormat) {

        // Starts as now, so an unparseable srcString yields today's date after the stack trace is
        // printed.
        Date date = new Date();
        try {
            date = dateFormat.parse(srcString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output pattern is fixed whatever dateFormat parsed, so only the year, month and day
        // survive.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(date);
    }
    /**
     * 时间转为：yyyy-MM-dd HH:mm:ss
     *
     * @param time 时间戳
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTimess(String time) {
        if (time == null) time =  "";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdr.format(new Date(Long.parseLong(time)));
    }
    /**
     * 时间转为：yyyy年MM月dd日
     *
     * @param time 时间戳
     * @return yyyy年MM月dd日
     */
    public static String getDateTimeZh(String time) {
        if (time == null) time =  "";
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日");
        // Unlike the sibling converters, empty or null input returns an empty string here instead
        // of reaching parseLong.
        if (time.equals("")) return "";
        return sdr.format(new Date(Long.parseLong(time)));
    }


    /**
     * long 时间 转 为 Date
     *
     * @param nowDate 时间戳
     * @return Date
     */
    public static Date getDateLongToDate(long nowDate) {

        return new Date(nowDate);
    }

    /**
     * 时间转为 时间戳
     *
     * @param nowDate
     * @return
     */
    public static long getStringToDate(String nowDate) {
        // The result is midnight at the start of the parsed day in the default time zone; if
        // parsing fails, the current time in milliseconds is returned instead.
        sf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = sf.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
    /**
     * 时间转为 时间戳
     *
     * @param nowDate
     * @return
     */
    public static long getStringToDate(String nowDate,SimpleDateFormat dateFormat) {
        Date date = new Date();
        try {
            date = dateFormat.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getStringToDate(String getSrc,String getName) {
        // DateFormat.parse stops once the pattern is matched, so text after the day, such as a
        // trailing 日, is ignored. The result is the millisecond count as a string, or the current
        // time if parsing fails.
        sf = new SimpleDateFormat("yyyy年MM月dd");
        Date date = new Date();
        try {
            date = sf.parse(getSrc);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime()+"";
    }
    /**
     * 比较 两个时间 前一个不大于后一个时返回 true，否则返回 false
     *
     * @param nowDate1
     * @return
     */
    public static boolean StringToDateCompare(String nowDate1, String nowDate2, String format) {
        // Both strings must match format, and a parse failure is rethrown as an
        // IllegalArgumentException; equal instants return true.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        java.util.Date d1 = null;
        java.util.Date d2 = null;
        try {
            d1 = sdf.parse(nowDate1);
            d2 = sdf.parse(nowDate2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        if (d1.getTime() > d2.getTime()) {
            return false;
        } else {
            return true;
        }
    }

    public static int getCompareDays(String before, String after, String patten) {
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        java.util.Date d1 = null;
        java.util.Date d2 = null;
        try {
            d1 = sdf.parse(before);
            d2 = sdf.parse(after);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        // Integer division truncates before abs, so 36 hours apart gives 1 and 23 hours gives 0;
        // the order of the arguments does not matter.
        return (int) Math.abs((d1.getTime() - d2.getTime()) / (1000L* 3600 * 24));
    }
    public static float getCompareDaysFloat(String before, String after, String patten) {
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        java.util.Date d1 = null;
        java.util.Date d2 = null;
        try {
            d1 = sdf.parse(before);
            d2 = sdf.parse(after);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }

        // Signed: the value is positive when before is later than after, so swapping the arguments
        // flips the sign.
        long diff  = d1.getTime() - d2.getTime();
        Logs.w("d1.getTime() = " + d1.getTime());
        Logs.w("d2.getTime() = " + d2.getTime());
        // Rounded to tenths of a day: 36 hours gives 1.5, 47.3 hours 2.0.
        return Math.round(diff * 10.0 / (1000L * 60 * 60 * 24))/10.0f;
    }
    public static long getCompareDaysLong(String before, String after, String patten) {
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        java.util.Date d1 = null;
        java.util.Date d2 = null;
        try {
            d1 = sdf.parse(before);
            d2 = sdf.parse(after);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        // Signed millisecond difference, before minus after, with no rounding.
        return (d1.getTime() - d2.getTime());
    }

    public static int getDistanceDays(long a, long b) {
        // a and b are milliseconds; the result is truncated whole days, so 47 hours apart gives 1.
        return (int) Math.abs((a - b) / (1000L* 3600 * 24));
    }


    public static String timeDistance(long timestamp) {
        // The thresholds are inclusive upper bounds checked from the smallest up: exactly 60,000
        // ms gives 刚刚, and 90 minutes gives 1小时 because of integer division. A timestamp in the
        // future makes timedif negative and also gives 刚刚.
        long currenttime = System.currentTimeMillis();
        long timedif = currenttime - timestamp;
        if (timedif <= 60 * 1000) {
            return "刚刚";
        } else if (timedif <= 60 * 60 * 1000) {
            return timedif / (60 * 1000) + "分钟";
        } else if (timedif <= 24 * 60 * 60 * 1000) {
            return timedif / (60 * 60 * 1000) + "小时";
        } else if (timedif <= 100L * 24 * 60 * 60 * 1000) {
            return timedif / (24 * 60 * 60 * 1000) + "天前";
        } else {
            return "long long ago";
        }
    }
    public static String getStandardDate(String time) {
        // time must be decimal millisecond text; otherwise Long.parseLong throws a
        // NumberFormatException.
        return getStandardDate(Long.parseLong(time));
    }
    /**
     * 意思是： 多少时间(时,分,月...) + 距离 + "前"
     *
     * @param timestamp
     * @return
     */
    public static String getStandardDate(long timestamp) {
        StringBuffer sb = new StringBuffer();
        long t = System.currentTimeMillis() - timestamp;
        // t / 1000 is long division, so ceil has nothing to round up: 1,999 ms gives second 1. The
        // other units divide by a float and then floor, so t = 150,000 gives minute 2.
        long second = (long) Math.ceil(t / 1000);
        long minute = (long) Math.floor(t / 60 / 1000.0f);
        long hour = (long) Math.floor(t / 60 / 60 / 1000.0f);
        long day = (long) Math.floor(t / 24 / 60 / 60 / 1000.0f);
        long month = (long) Math.floor(t / 30 / 24 / 60 / 60 / 1000.0f);
        // Each unit counts whole units only, so "month > 0" means 30 days or more; 31 days gives
        // month 1, shown as 1个月.
        if (month > 0) {
            sb.append(month + "个月");     //多少个月前
        } else {
            if (day > 0) {
                sb.append(day + "天");     //多少天前
            } else {
                if (hour > 0) {
                    // Under a day, hour stays below 24.
                    if (hour >= 24) {
                        sb.append("1天");     //1天前
                    } else {
                        sb.append(hour + "小时");       //多少个小时前
                    }
                } else {
                    if (minute > 0) {
                        if (minute == 60) {
                            sb.append("1小时");       //1小时前
                        } else {
                            sb.append(minute + "分钟");        //多少分钟前
                        }
                    } else {
                        // second - 1 > 0 needs second to be at least 2, so anything under 2,000
                        // ms, and any negative t from a future timestamp, prints 刚刚.
                        if (second - 1 > 0) {
                            if (second == 60) {
                                sb.append("1分钟");     //1分钟前
                            } else {
                                sb.append(second + "秒");      //多少秒前
                            }
                        } else {
                            sb.append("刚刚");
                        }
                    }
                }
            }
        }
        // Only the relative phrases get the 前 suffix, as in 5分钟前; 刚刚 stands alone.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }


    /**
     * 意思是： 多少时间(时,分,月...) + 距离 + "前"，超过一天时返回 MM-dd HH:mm
     *
     * @param time
     * @return
     */
    public static String getStandardDateToTime(String time) {
       return getStandardDateToTime(Long.parseLong(time));
    }
    /**
     * 意思是： 多少时间(时,分,月...) + 距离 + "前"，超过一天时返回 MM-dd HH:mm
     *
     * @param timestamp
     * @return
     */
    public static String getStandardDateToTime(long timestamp) {
        // Computes the same units and relative text as getStandardDate, but the text is only
        // returned for gaps under one day.
        StringBuffer sb = new StringBuffer();
        long t = System.currentTimeMillis() - timestamp;
        long second = (long) Math.ceil(t / 1000);
        long minute = (long) Math.floor(t / 60 / 1000.0f);
        long hour = (long) Math.floor(t / 60 / 60 / 1000.0f);
        long day = (long) Math.floor(t / 24 / 60 / 60 / 1000.0f);
        long month = (long) Math.floor(t / 30 / 24 / 60 / 60 / 1000.0f);
        if (month > 0) {
            sb.append(month + "个月");     //多少个月前
        } else {
            if (day > 0) {
                sb.append(day + "天");     //多少天前
            } else {
                if (hour > 0) {
                    if (hour >= 24) {
                        sb.append("1天");     //1天前
                    } else {
                        sb.append(hour + "小时");       //多少个小时前
                    }
                } else {
                    if (minute > 0) {
                        if (minute == 60) {
                            sb.append("1小时");       //1小时前
                        } else {
                            sb.append(minute + "分钟");        //多少分钟前
                        }
                    } else {
                        if (second - 1 > 0) {
                            if (second == 60) {
                                sb.append("1分钟");     //1分钟前
                            } else {
                                sb.append(second + "秒");      //多少秒前
                            }
                        } else {
                            sb.append("刚刚");
                        }
                    }
                }
            }
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        // From one day on (day counts whole days, so any t of 24 h or more) the relative text is
        // discarded and the absolute date is returned.
        if (day > 0 ){
           // Formatted in the device's default time zone and without a year, so entries a year
           // apart look the same.
           return new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp));
        }
        return sb.toString();
    }

}
