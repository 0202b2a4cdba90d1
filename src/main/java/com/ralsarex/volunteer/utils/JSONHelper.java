/*
 * Parses a JSON string into an instance of the given class with fastjson, returning whatever
 * JSON.parseObject returns.
 */
package com.ralsarex.volunteer.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 解析
 */
public class JSONHelper {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
