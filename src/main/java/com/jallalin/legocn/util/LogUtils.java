/*
 * Takes a tag and a message and drops both, so nothing is printed.
 */
package com.jallalin.legocn.util;

public class LogUtils {

    // 日志输出已关闭
    public static void e(String TAG, String msg) {
    }

}
