/*
 * Splash screen that runs a fixed chain before handing over to CustomActivity. First comes privacy
 * consent, then full analytics init and a phone-state permission request. Next it fetches the
 * remote ad status, and only then shows an HMS splash ad or skips it. Each step starts the next
 * from its callback, so the order cannot be rearranged. The shared flag hasPaused makes jump a
 * one-shot exit, even though many paths (ad failure, dismissal, timeout, multi-window, restart)
 * call it. Constants.isAdOpen is written here for the rest of the app to read.
 */
package com.jallalin.legocn;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.permissionx.guolindev.PermissionX;
import com.jallalin.legocn.bean.AdStatus;
import com.jallalin.legocn.net.ReqParamsJSONUtils;
import com.jallalin.legocn.net.RtResultCallbackListener;
import com.jallalin.legocn.util.LogUtils;
import com.jallalin.legocn.util.SharedPreferencesUtil;
import com.jallalin.legocn.util.UIUtil;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

/**
 * The ad-status request reports back through onCompleted or onErr of this listener; the flag
 * argument is not checked in either.
 */
public class SplashAdActivity extends AppCompatActivity implements RtResultCallbackListener {

    /**
     * Milliseconds after starting the ad load before the timeout message fires, so 5 seconds.
     */
    private static final int AD_TIMEOUT = 5000;
    private static final int MSG_AD_TIMEOUT = 1001;
    private static final int HTTP_FLAG_LOAD_AD_STATUS = 1000;

    /**
     * Guard for jump: set on the first jump and in onStop, cleared in onRestart, so CustomActivity
     * is started at most once per visible stretch.
     */
    private boolean hasPaused = false;
    private SplashView splashView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The translucent navigation flag exists from API 19 (KITKAT) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_splash_ad);
        // Starts the consent → permission → ad-status → ad chain.
        checkPrivacy();
    }

    /**
     * Empty on purpose: the back key is swallowed so the splash cannot be left in the middle of
     * the chain.
     */
    @Override
    public void onBackPressed() {
    }

    private void checkPrivacy() {
        // Consent stored earlier skips the dialog and goes straight on.
        if (SharedPreferencesUtil.getIsAgreeProtocol(getBaseContext())) {
            checkPermission();
        } else {
            String textPrivacyPolicy = getString(R.string.privacy_policy_text);
            String textUsePolicy = getString(R.string.use_policy_text);
            SpannableString ss_privacyPolicy = new SpannableString(textPrivacyPolicy);
            SpannableString ss_usePolicy = new SpannableString(textUsePolicy);
            TextClick tcPrivacyText = new TextClick("http://static.example/services/privacyAgreement.html");
            TextClick tcUseText = new TextClick("http://static.example/services/useProtocols.html");
            // Each span covers its whole string, from 0 to its length, so the full policy title is
            // clickable.
            ss_privacyPolicy.setSpan(tcPrivacyText, 0, textPrivacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss_usePolicy.setSpan(tcUseText, 0, textUsePolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            View layoutContent = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            TextView tvContent = layoutContent.findViewById(R.id.tv_content);
            tvContent.setText(getString(R.string.policy_1));
            tvContent.append(ss_privacyPolicy);
            tvContent.append(getString(R.string.policy_2));
            tvContent.append(ss_usePolicy);
            tvContent.append(getString(R.string.policy_3));
            // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan
            // onClick handlers.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The dialog cannot be cancelled, so only the buttons close it. Agreeing stores
            // consent and continues; refusing finishes the activity with nothing else started.
            new AlertDialog.Builder(this)
                    .setPositiveButton("同意", (dialog, which) -> {
                        SharedPreferencesUtil.setIsAgreeProtocol(getBaseContext(), true);
                        checkPermission();
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> finish())
                    .setCancelable(false)
                    .setView(layoutContent)
                    .show();
        }
    }

    private void checkAdStatus() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ReqParamsJSONUtils.getmReqParamsInstance().loadAdStatus(HTTP_FLAG_LOAD_AD_STATUS, this);
    }

    @Override
    public void onCompleted(Object object, int flag){
        List<AdStatus> list = (List<AdStatus>)object;
        // Starts as true, so the ad stays on unless an entry matches both channel "huawei" and
        // this build's version code. For example, with a single entry of version 12 and switch
        // off, an app at version 13 still gets ads. If several entries match, the last one wins.
        boolean isAdChecked = true;
        int versionCode = UIUtil.getVersionCode(getBaseContext());
        LogUtils.e("LegoHW","onCompleted------------------versionCode:"+versionCode+"---list:"+new Gson().toJson(list));
        for (AdStatus adStatus : list) {
            if (adStatus.getChannel().equals("huawei")) {
                if (adStatus.getVersion() == versionCode) {
                    isAdChecked = adStatus.isAdSwitch();
                }
            }
        }
        onAdStatusReady(isAdChecked);
    }

    @Override
    public void onErr(int flag){
        // Any failure of the request turns ads off and the splash moves straight on.
        onAdStatusReady(false);
    }

    private void onAdStatusReady(boolean isAdOpen) {
        LogUtils.e("LegoHW", "onAdStatusReady------------------isAdOpen:"+isAdOpen);
        // The dialog was created in checkAdStatus, which always runs before either callback can
        // arrive.
        progressDialog.dismiss();
        // Global flag that other screens read to know whether ads are enabled.
        Constants.isAdOpen = isAdOpen;
        if (Constants.isAdOpen) {
            loadAd();
        } else {
            jump();
        }
    }

    private void checkPermission() {
        //友盟统计
        UMConfigure.init(getApplicationContext(),Constants.UMENG_APP_KEY, Constants.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_PHONE_STATE)
                .request((allGranted, grantedList, deniedList) -> {
                    LogUtils.e("LegoHW", "checkPermission------------------allGranted:"+allGranted);
                    checkAdStatus();
                });
    }

    private void loadAd() {
        HwAds.init(getApplicationContext());
        // In multi-window mode no ad is shown and the splash moves on at once.
        if (isMultiWin()) {
            jump();
            return;
        }
        LogUtils.e("LegoHW", "SplashAd-------------------loadAd:YOUR_SPLASH_AD_ID");
        // Locks the current orientation while the splash ad is loading and showing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        AdParam adParam = new AdParam.Builder().build();
        splashView = findViewById(R.id.splash_ad_view);
        splashView.setAdDisplayListener(adDisplayListener);
        splashView.setLogoResId(R.mipmap.ic_launcher);
        splashView.setMediaNameResId(R.string.app_name);
        splashView.setAudioFocusType(1);
        splashView.load("YOUR_SPLASH_AD_ID", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, adParam, splashAdLoadListener);
        // Clears any pending timeout before scheduling a new one, so only one is ever queued.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    /**
     * Runs on the main looper. The timeout jumps only while this window has focus; otherwise it
     * does nothing, and the ad callbacks or onRestart move on instead.
     */
    private Handler timeoutHandler = new Handler(msg -> {
        if (hasWindowFocus()) {
            jump();
        }
        return false;
    });

    private SplashView.SplashAdLoadListener splashAdLoadListener = new SplashView.SplashAdLoadListener() {
        @Override
        public void onAdLoaded() {
            // Loading success only logs, and the pending timeout is not removed.
            LogUtils.e("LegoHW", "SplashAd-------------------onAdLoaded:");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LogUtils.e("LegoHW", "SplashAd-------------------onAdFailedToLoad:"+errorCode);
            // A failed load skips the ad.
            jump();
        }

        @Override
        public void onAdDismissed() {
            LogUtils.e("LegoHW", "SplashAd-------------------onAdDismissed:");
            // The ad finished or was skipped by the user, so move on.
            jump();
        }
    };

    private SplashAdDisplayListener adDisplayListener = new SplashAdDisplayListener() {
        @Override
        public void onAdShowed() {
            LogUtils.e("LegoHW", "SplashAd-------------------onAdShowed:");
        }

        @Override
        public void onAdClick() {
            LogUtils.e("LegoHW", "SplashAd-------------------onAdClick:");
        }
    };

    private void jump() {
        // Repeated calls from the timeout, ad callbacks, config change or restart are ignored
        // after the first.
        if (!hasPaused) {
            hasPaused = true;
            LogUtils.e("LegoHW", "SplashAdActivity-------------------jump:");
            startActivity(new Intent(SplashAdActivity.this, CustomActivity.class));
            // Finish is delayed 1000 ms through the same handler. This posted Runnable is not
            // removed by removeMessages(MSG_AD_TIMEOUT), so onStop does not cancel it.
            timeoutHandler.postDelayed(() -> finish(), 1000);
        }
    }

    /**
     * Clickable span that opens its URL with an ACTION_VIEW intent and draws as coloured text
     * without an underline.
     */
    class TextClick extends ClickableSpan {
        private String url;
        TextClick(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#006AFF"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Entering multi-window while the splash is up skips the ad.
        if (isMultiWin()) {
            jump();
        }
    }

    @Override
    protected void onStop() {
        LogUtils.e("LegoHW", "SplashAdActivity-------------------onStop:");
        // Leaving the screen cancels the timeout and sets the guard, so no jump fires while in the
        // background.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        LogUtils.e("LegoHW", "SplashAdActivity-------------------onRestart:");
        super.onRestart();
        // Coming back resets the guard; once the ad status is in (the ad view set or the loading
        // dialog dismissed), the splash moves on.
        hasPaused = false;
        if (splashView != null || (progressDialog != null && !progressDialog.isShowing())) {
            jump();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("LegoHW", "SplashAdActivity-------------------onDestroy:");
        super.onDestroy();
        // splashView is set only when loadAd ran past the multi-window check.
        if (splashView != null) {
            splashView.destroyView();
        }
    }

    @Override
    protected void onPause() {
        LogUtils.e("LegoHW", "SplashAdActivity-------------------onPause:");
        super.onPause();
        if (splashView != null) {
            splashView.pauseView();
        }
    }

    @Override
    protected void onResume() {
        LogUtils.e("LegoHW", "SplashAdActivity-------------------onResume:");
        super.onResume();
        if (splashView != null) {
            splashView.resumeView();
        }
    }

    private boolean isMultiWin() {
        // isInMultiWindowMode exists from API 24 (N); on older versions this is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }
}
