/*
 * Pre-initialises the analytics SDK with the app key and channel when the process starts, and
 * switches its page tracking to automatic collection.
 */
package com.jallalin.legocn;

import androidx.multidex.MultiDexApplication;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //友盟初始化配置
        UMConfigure.preInit(this, Constants.UMENG_APP_KEY, Constants.UMENG_CHANNEL);
        //开启umeng自动统计页面打点
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
