// Stand-in for the Tencent GDT ad SDK, which is not served: an interstitial that serves a blank ad
// on the main thread. loadAD answers received; show runs opened, exposure and closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnifiedInterstitialAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show() {
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        handler.post(listener::onADClosed);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
