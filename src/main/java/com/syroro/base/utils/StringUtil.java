/*
 * Converts server date-time text to epoch milliseconds, returned as text.
 */
package com.syroro.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 字符串处理类
 */
public class StringUtil {

    /**
     * 服务器时间文本（yyyy-MM-dd HH:mm:ss）转为毫秒时间戳文本，供 DateUtil 使用
     *
     * @param time 如 2026-12-12 09:30:00
     * @return 毫秒时间戳文本
     */
    public static String dateToTimestamp(String time) {
        try {
            // Parsed in the device's default time zone; text in any other form throws
            // IllegalArgumentException.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() + "";
        } catch (ParseException e) {
            throw new IllegalArgumentException("不是日期时间: " + time, e);
        }
    }
}
