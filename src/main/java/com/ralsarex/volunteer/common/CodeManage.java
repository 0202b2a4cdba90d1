/*
 * Interprets a JSON reply from the server. The numeric code decides whether to stay silent, show
 * the server's message, close the screen or log the user out, and the data field is then returned
 * as a string for the caller to parse.
 */
package com.ralsarex.volunteer.common;

import android.app.Activity;
import android.content.Intent;

import com.syroro.base.utils.ACache;
import com.syroro.base.utils.CustomToast;
import com.syroro.base.utils.Logs;
import com.syroro.base.utils.SharedPreferencesUtils;
import com.ralsarex.volunteer.ui.my.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeManage {
    /**
     * 获取data和错误信息提示并退出登录
     */
    public static String codeManage(String data, Activity activity) {
        Logs.w("data = " + data);
        // A null reply is returned as null. A reply that is not a JSON object, or that lacks a
        // field read below, ends in the catch and is returned unchanged, with no toast.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("code")) {
                    switch (jsonObject.getInt("code")) {
                        // Codes 0, 7, 8 and 10 fall through to the same break and trigger nothing.
                        case 0:

                        case 7:

                        case 8:

                        case 10:
                            break;
                        case 1:
                            CustomToast.showToast(activity, jsonObject.getString("message"));
                            break;
                        case 19:
                        case 21:
                        case 25:
                        case 30:
                        case 251:
                            /**
                             * 提示并关闭当前页面
                             */
                            CustomToast.showToast(activity, jsonObject.getString("message"));
                            activity.finish();
                            break;
                        // Besides the toast, clears the stored alias and token and the cached
                        // user, opens the login screen and finishes this one; the data field is
                        // still returned afterwards.
                        case 90000:

                            /**
                             * 清除登录信息
                             */
                            CustomToast.showToast(activity, jsonObject.getString("message"));

                             SharedPreferencesUtils.putString(activity,Constants.ALIAS,"");
                             SharedPreferencesUtils.putString(activity, Constants.ACCESS_TOKEN, "");
                             ACache.get(activity).remove(Constants.USER_BEAN);
                             activity.startActivity(new Intent(activity, LoginActivity.class));
                             activity.finish();

                            break;
                        default:
                            if (jsonObject.has("message")) {
                                CustomToast.showToast(activity, jsonObject.getString("message"));
                            }
                    }
                }
                // Runs whether or not a code was present. For a reply with code 1, message x and
                // data [1], the toast shows x and the method returns the text [1]; a reply without
                // data yields null.
                if (jsonObject.has("data")) {
                    return jsonObject.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return data;
            }
            return null;
        } else {
            return data;
        }
    }
}
