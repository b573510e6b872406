// Stand-in for the Huawei ads SDK, which is not served: a splash view that serves a blank ad on the
// main thread. load answers loaded and showed, then dismissed after a short display (under the
// caller's 5 s timeout); destroyView drops what is pending.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;

public class SplashView extends FrameLayout {

    private static final long DISPLAY_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener displayListener;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdDisplayListener(SplashAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setLogoResId(int logoResId) {
    }

    public void setMediaNameResId(int mediaNameResId) {
    }

    public void setAudioFocusType(int audioFocusType) {
    }

    public void load(String adId, int orientation, AdParam adParam, SplashAdLoadListener loadListener) {
        handler.post(() -> {
            loadListener.onAdLoaded();
            if (displayListener != null) {
                displayListener.onAdShowed();
            }
        });
        handler.postDelayed(loadListener::onAdDismissed, DISPLAY_MILLIS);
    }

    public void pauseView() {
    }

    public void resumeView() {
    }

    public void destroyView() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface SplashAdLoadListener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);

        void onAdDismissed();
    }
}
