// Stand-in for the Huawei ads SDK, which is not served: the splash display listener.
package com.huawei.hms.ads.splash;

public interface SplashAdDisplayListener {
    void onAdShowed();

    void onAdClick();
}
