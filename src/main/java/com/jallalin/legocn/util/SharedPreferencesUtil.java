/*
 * Reads and writes two values in the private preferences file name_info: the time of the last
 * update check and whether the user agreed to the protocol. Each call opens the file by name.
 * Writes use commit, which blocks until the value is on disk and returns a success flag that is
 * ignored here.
 */
package com.jallalin.legocn.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SharedPreferencesUtil {

    private static final String NAME_INFO = "name_info";

    private static final String KEY_CHECK_UPDATE_TIME = "key_check_update_time";// 上次检查版本更新的日期
    private static final String KEY_IS_AGREE_PROTOCOL = "key_is_agree_protocol";// 标志是否同意协议

    /**
     * 刷新检查最新版本时间
     *
     * @param curTime
     */
    public static void refreshCheckUpdateTime(Context context, long curTime) {
        SharedPreferences sp = context.getSharedPreferences(
                NAME_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_CHECK_UPDATE_TIME, curTime);
        editor.commit();
    }

    /**
     * 上次检测版本的时间
     *
     * @return
     */
    public static Date lastCheckUpdateTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                NAME_INFO,
                Context.MODE_PRIVATE);
        // With no saved value the default 0 gives new Date(0), the Unix epoch, rather than null.
        long lastTime = sp.getLong(KEY_CHECK_UPDATE_TIME, 0);
        return new Date(lastTime);
    }

    /**
     * 设置是否同意协议
     */
    public static void setIsAgreeProtocol(Context context, boolean isAgree) {
        SharedPreferences sp = context.getSharedPreferences(
                NAME_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IS_AGREE_PROTOCOL, isAgree);
        editor.commit();
    }

    public static boolean getIsAgreeProtocol(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                NAME_INFO,
                Context.MODE_PRIVATE);
        // Defaults to false, so an install with nothing saved counts as not having agreed.
        return sp.getBoolean(KEY_IS_AGREE_PROTOCOL, false);
    }

}
