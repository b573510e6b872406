package com.jallalin.legocn;

public class Constants {

    //友盟
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    // The channel that the ad switch in SplashAdActivity reads.
    public static final String UMENG_CHANNEL = "huawei";

    // 广告开关: set by SplashAdActivity from the ad config, read by the game.
    public static boolean isAdOpen;

    // Server settings: tests and runs point them at a replacement host on this machine.
    public static String AD_CONFIG_BASE_URL = "https://img.example/public/";
    public static String FEEDBACK_BASE_URL = "https://interface.example/funnyTuBeWeb/";
    public static String UPDATE_URL = "https://updates.example/public/data/version/app_config.json";
}
