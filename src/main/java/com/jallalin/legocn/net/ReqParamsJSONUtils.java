/*
 * Lazily created singleton that fills in fixed request values and hands off to the two request
 * helpers. Feedback goes through RtRequestHepler with app id 1405, zero uid and type, platform 1
 * and the app's version name. Ad status goes through RtRequestHepler2 with the same app id.
 */
package com.jallalin.legocn.net;

import android.content.Context;

import com.jallalin.legocn.util.UIUtil;

import java.io.File;
import java.util.List;

public class ReqParamsJSONUtils {

    private static ReqParamsJSONUtils mReqParams;

    public static synchronized ReqParamsJSONUtils getmReqParamsInstance() {
        if (mReqParams == null) {
            mReqParams = new ReqParamsJSONUtils();
        }
        return mReqParams;
    }

    /**
     * 反馈
     * @param context
     * @param email
     * @param content
     * @param list_path
     * @param httpFlag
     * @param listener
     */
    public void feedback(Context context, String email, String content, List<File> list_path, int httpFlag, RtResultCallbackListener listener) {
        // Without a context the version name cannot be read, so the request is skipped and the
        // listener is never called.
        if (context == null)
            return;
        int appId = 1405;
        int uid = 0;
        int type = 0;
        int plat = 1;
        String versionCode = UIUtil.getVersionName(context);

        RtRequestHepler.getRequestHepler().feedback(appId, uid, type, plat, versionCode, email, content, list_path, httpFlag, listener);
    }

    /**
     * 获取广告状态
     *
     * @param httpFlag ：标志位
     * @param listener
     */
    public void loadAdStatus(int httpFlag, RtResultCallbackListener listener) {
        int appId = 1405;
        RtRequestHepler2.getRequestHepler().loadAdStatus(appId, httpFlag, listener);
    }
}
