/*
 * Hosts the Unity player and offers public methods that Unity scripts call to share files, open
 * feedback, and load and show banner, interstitial and rewarded video ads from the com.qq.e ad
 * SDK. Ads are loaded and shown on the UI thread. Results go back to Unity through
 * UnitySendMessage, sending the item id on success or "error", to the game object and method
 * stored by the latest show call. The interstitial and the rewarded ad share those fields and the
 * isRewardNeedCallback flag. On creation the activity also compares its version with a remote
 * version file, at most once per calendar day.
 */
package com.jallalin.legocn;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.jallalin.legocn.util.DialogUtils;
import com.jallalin.legocn.util.DoPost;
import com.jallalin.legocn.util.STThreadPool;
import com.jallalin.legocn.util.SharedPreferencesUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomActivity extends UnityPlayerActivity {

    private final static String TAG = "CustomActivity";
    /**
     * Item id from the latest show request; the interstitial close callback and the reward
     * callback send it back to Unity as the success payload.
     */
    private int itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update check starts on every creation but returns early unless the stored check time
        // lies on an earlier calendar day.
        checkUpdate();
    }

    public void share(boolean isPic, String filePath, String packageName, String msg,String fileNotFoundMsg){
        Log.e(TAG,"share---isPic:"+isPic+"--packageName:"+packageName+"--path:"+filePath+"--msg:"+msg);
        File file = new File(filePath);
        if (!file.exists()){
            Log.e(TAG,"share--path not exists:"+fileNotFoundMsg);
            Toast.makeText(this,fileNotFoundMsg,Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, msg);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(packageName)) {
                share.setPackage(packageName);
            }
            if (isPic) {
                share.setType("image/*");//此处可发送多种文件
            }else {
                share.setType("video/mp4");
            }
            // From API 24 the file goes out as a content URI from FileProvider, whose authority is
            // the package name plus .fileprovider, with read permission granted to the receiver;
            // older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.e(TAG,"share--getPackageName:"+getPackageName());
                Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            startActivity(share);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the package manager finds packageName; NameNotFoundException is the
     * not-installed case and yields false.
     */
    private boolean isAppInstalled( String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        boolean isInstalled = packageInfo != null;
        Log.e(TAG, "isAppInstalled--packageName:"+packageName+"--isInstalled:"+isInstalled);
        return isInstalled;
    }

    //----------广点通----------
    //横幅广告
    private UnifiedBannerView bannerAd;
    /**
     * Set by onNoAD and onADClosed, cleared on receive and at the start of each load; showBannerAd
     * reloads only while it is true.
     */
    private boolean isNeedReloadBannerAd;// 广告载入失败时是否需要重新加载
    /**
     * Pixel height of the banner, set when the banner view is first added; it stays 0 until then.
     */
    private int bannerHeight;

    /**
     * Builds the banner view only on the first call and adds it hidden; later calls reuse the same
     * view and only request a new ad.
     */
    private void loadGDTBannerAd() {
        isNeedReloadBannerAd = false;
        if (bannerAd == null) {
            // 创建Banner广告组件
            bannerAd = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    Log.e(TAG,"BannerAd---------onNoAD:" + error.getErrorMsg());
                    isNeedReloadBannerAd = true;
                }

                @Override
                public void onADReceive() {
                    Log.e(TAG,"BannerAd---------onADReceive:");
                    isNeedReloadBannerAd = false;
                }

                @Override
                public void onADExposure() {
                    Log.e(TAG,"BannerAd---------onADExposure:");
                }

                @Override
                public void onADClosed() {
                    Log.e(TAG,"BannerAd---------onADClosed:");
                    isNeedReloadBannerAd = true;
                }

                @Override
                public void onADClicked() {
                    Log.e(TAG,"BannerAd---------onADClicked:");
                }

                @Override
                public void onADLeftApplication() {
                    Log.e(TAG,"BannerAd---------onADLeftApplication:");
                }

                @Override
                public void onADOpenOverlay() {
                    Log.e(TAG,"BannerAd---------onADOpenOverlay:");
                }

                @Override
                public void onADCloseOverlay() {
                    Log.e(TAG,"BannerAd---------onADCloseOverlay:");
                }

            });
            // addContentView puts the banner over the Unity view, laid out by
            // getBannerLayoutParams.
            addContentView(bannerAd, getBannerLayoutParams());
            // The banner stays hidden, even after an ad arrives, until Unity calls showBannerAd.
            bannerAd.setVisibility(View.GONE);
        }
        // 发起广告请求
        bannerAd.loadAD();
    }

    @NonNull
    private FrameLayout.LayoutParams getBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Full display width, and a height of that width divided by 6.4 and rounded; a 1080 px
        // wide display gives 168.75, so 169 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(point.x,Math.round(point.x/6.4f));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerHeight = params.height;
        return params;
    }

    //首页插屏全屏广告
    private UnifiedInterstitialAD homeFullScreenAd;
    /**
     * Loads a home-screen interstitial and shows it as soon as it arrives, without waiting for
     * Unity. On close it is destroyed and the field cleared, so it plays once for each loadGDTAd
     * call.
     */
    private void loadGDTHomeFullScreenAd(){
        homeFullScreenAd = new UnifiedInterstitialAD(this, "YOUR_HOME_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                //广告加载成功，可在此回调后进行广告展示
                Log.e(TAG,"FullScreenAd---------onADReceive");
                homeFullScreenAd.show();
            }

            @Override
            public void onVideoCached() {
                Log.e(TAG,"FullScreenAd---------onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                //广告加载失败
                Log.e(TAG,String.format("FullScreenAd---------LoadInterstitialAd Fail, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                Log.e(TAG,"FullScreenAd---------onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.e(TAG,"FullScreenAd---------onADExposure");
            }

            @Override
            public void onADClicked() {
                Log.e(TAG,"FullScreenAd---------onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.e(TAG,"FullScreenAd---------onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                //广告关闭
                Log.e(TAG,"FullScreenAd---------onADClosed");
                homeFullScreenAd.destroy();
                homeFullScreenAd = null;
            }

        });
        homeFullScreenAd.loadAD();
    }

    //插屏全屏广告
    private UnifiedInterstitialAD fullScreenAd;
    /**
     * Set when an interstitial has been received; cleared when it is shown or released.
     */
    private boolean isFullAdReady;
    /**
     * Set when an interstitial load failed; showFullScreenAd then starts a new load.
     */
    private boolean isFullAdNeedReload;
    /**
     * True while a show request from Unity still waits for its result; each place that sends a
     * result to Unity clears it first.
     */
    private boolean isRewardNeedCallback;
    /**
     * Unity game object and method that receive results. Each show call overwrites them, and both
     * ad types use them.
     */
    private String unityObj;
    private String unityCallback;

    /**
     * Destroys any previous interstitial before building a new one, so only one is held. Its own
     * close callback calls it again to preload the next ad.
     */
    private void loadGDTFullScreenAd(){
        releaseFullScreenAd();
        isFullAdNeedReload = false;

        fullScreenAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                //广告加载成功，可在此回调后进行广告展示
                Log.e(TAG,"FullScreenAd---------onADReceive");
                isFullAdReady = true;
            }

            @Override
            public void onVideoCached() {
                Log.e(TAG,"FullScreenAd---------onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                //广告加载失败
                Log.e(TAG,String.format("FullScreenAd---------LoadInterstitialAd Fail, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
                // A failed load marks the ad for reload and, if a show request is waiting, answers
                // it with error.
                isFullAdNeedReload = true;
                if (isRewardNeedCallback){
                    isRewardNeedCallback = false;
                    UnityPlayer.UnitySendMessage(unityObj, unityCallback, "error");
                }
            }

            @Override
            public void onADOpened() {
                Log.e(TAG,"FullScreenAd---------onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.e(TAG,"FullScreenAd---------onADExposure");
            }

            @Override
            public void onADClicked() {
                Log.e(TAG,"FullScreenAd---------onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.e(TAG,"FullScreenAd---------onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                //广告关闭
                Log.e(TAG,"FullScreenAd---------onADClosed");
                // Closing the interstitial counts as success. Unity gets the item id as text, then
                // the next ad is preloaded.
                isRewardNeedCallback = false;
                UnityPlayer.UnitySendMessage(unityObj, unityCallback,String.valueOf(itemId));
                //重新加载下一条广告
                loadGDTFullScreenAd();
            }

        });
        fullScreenAd.loadAD();
    }

    //激励广告
    private RewardVideoAD rewardVideoAD;
    private boolean isRewardAdReady;
    private boolean isRewardAdNeedReload;
    /**
     * Each call builds a new RewardVideoAD with both flags cleared. The close callback calls it
     * again, so a new ad is prepared after each view.
     */
    private void loadGDTRewardAd(){
        isRewardAdReady = false;
        isRewardAdNeedReload = false;
        rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                isRewardAdReady = true;
                Log.i(TAG, "RewardAd---------load ad success ! expireTime = " + new Date(rewardVideoAD.getExpireTimestamp()));
            }

            @Override
            public void onVideoCached() {
                Log.i(TAG, "RewardAd---------onVideoCached");
            }

            @Override
            public void onADShow() {
                Log.i(TAG, "RewardAd---------onADShow");
            }

            @Override
            public void onADExpose() {
                Log.i(TAG, "RewardAd---------onADExpose");
            }

            @Override
            public void onReward() {
                Log.i(TAG, "RewardAd---------onReward");
                // The reward callback, not the close, sends the success message with the item id.
                isRewardNeedCallback = false;
                UnityPlayer.UnitySendMessage(unityObj, unityCallback,String.valueOf(itemId));
            }

            @Override
            public void onADClick() {
                Log.i(TAG, "RewardAd---------onADClick");
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "RewardAd---------onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.i(TAG, "RewardAd---------onADClose");
                loadGDTRewardAd();
            }

            @Override
            public void onError(AdError adError) {
                Log.i(TAG, String.format(Locale.getDefault(),"RewardAd---------onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                // A failed load marks the ad for reload, and a waiting show request is answered
                // with error.
                isRewardAdNeedReload = true;
                if (isRewardNeedCallback){
                    isRewardNeedCallback = false;
                    UnityPlayer.UnitySendMessage(unityObj, unityCallback,"error");
                }
            }
        });
        rewardVideoAD.loadAD();
    }

    //加载广告
    public void loadGDTAd(){
        Log.e(TAG,"loadGDTAd from unity");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGDTHomeFullScreenAd();
                loadGDTFullScreenAd();
                loadGDTBannerAd();
                loadGDTRewardAd();
            }
        });
    }

    /**
     * Unity reads this to make room for the banner; it returns 0 until the banner view exists.
     */
    public int getBannerHeight() {
        return bannerHeight;
    }
    //显示横幅广告
    public void showBannerAd(){
        Log.e(TAG,"showBannerAd from unity");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.setVisibility(View.VISIBLE);
                if (isNeedReloadBannerAd){
                    loadGDTBannerAd();
                }
            }
        });
    }

    //隐藏横幅广告
    public void hideBannerAd(){
        Log.e(TAG,"hideBannerAd from unity");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.setVisibility(View.GONE);
            }
        });
    }

    //插屏全屏广告
    public void showFullScreenAd(String unityObj, String unityCallback,int itemId){
        Log.e(TAG,"showFullScreenAd from unity");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomActivity.this.unityObj = unityObj;
                CustomActivity.this.unityCallback = unityCallback;
                CustomActivity.this.itemId = itemId;
                isRewardNeedCallback = true;
                if (isFullAdReady){
                    // The ready flag is cleared before showing, so a second request cannot show
                    // the same ad.
                    isFullAdReady = false;
                    if (!isFinishing()){
                        fullScreenAd.show();
                    }
                }else {
                    if (isFullAdNeedReload){
                        loadGDTFullScreenAd();
                        Toast.makeText(CustomActivity.this,"广告播放失败，请稍后重试",Toast.LENGTH_LONG).show();
                        isRewardNeedCallback = false;
                        UnityPlayer.UnitySendMessage(unityObj, unityCallback, "error");
                    }else {
                        Toast.makeText(CustomActivity.this,"广告加载中，请稍后重试",Toast.LENGTH_LONG).show();
                        isRewardNeedCallback = false;
                        UnityPlayer.UnitySendMessage(unityObj, unityCallback, "error");
                    }
                }
            }
        });
    }

    //激励广告
    public void showRewardAd(String unityObj, String unityCallback,int itemId){
        Log.e(TAG,"showRewardAd from unity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomActivity.this.unityObj = unityObj;
                CustomActivity.this.unityCallback = unityCallback;
                CustomActivity.this.itemId = itemId;
                isRewardNeedCallback = true;
                boolean isRewardAdShowSuccess = false;
                if (isRewardAdReady) {
                    if (!rewardVideoAD.hasShown()) {
                        long delta = 1000; //过期时间前预留的缓冲
                        long showRewardAdTime = SystemClock.elapsedRealtime();
                        // The ad counts as expired once elapsed time reaches the expire stamp
                        // minus the 1000 ms margin. With a stamp of 50000 and a current time of
                        // 49200, 49200 >= 49000, so it is expired and a reload follows.
                        boolean isExpired = showRewardAdTime >= (rewardVideoAD.getExpireTimestamp() - delta);
                        if (!isExpired) {
                            isRewardAdShowSuccess = true;
                            rewardVideoAD.showAD();
                        } else {
                            isRewardAdNeedReload = true;
                        }
                    } else {
                        isRewardAdNeedReload = true;
                    }
                }
                // This covers both an ad that was never loaded and an ad that was shown before or
                // has expired.
                if (!isRewardAdShowSuccess){
                    Toast.makeText(CustomActivity.this,"激励视频广告播放失败，请稍后重试",Toast.LENGTH_LONG).show();
                    isRewardNeedCallback = false;
                    UnityPlayer.UnitySendMessage(CustomActivity.this.unityObj, CustomActivity.this.unityCallback, "error");
                }

                // Reloads after a shown, expired or failed ad. When a load is simply still
                // running, no new one starts.
                if (isRewardAdNeedReload) {
                    loadGDTRewardAd();
                }
            }
        });
    }

    /**
     * Opens FeedbackActivity on top of the Unity activity.
     */
    public void feedback(){
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseFullScreenAd();
        releaseBannerAd();
    }

    private void releaseBannerAd(){
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    private void releaseFullScreenAd(){
        // Clearing the ready flag with the view sends later show requests into the not-ready
        // branch.
        isFullAdReady = false;
        if (fullScreenAd != null){
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
    }

    /**
     * The check time is saved before the request, so a failed or empty response still waits until
     * the next day. The request runs on the STThreadPool thread, and only the dialog goes back to
     * the UI thread.
     */
    private void checkUpdate(){
        int between_day = getBetweenDay(SharedPreferencesUtil.lastCheckUpdateTime(getApplicationContext()),
                new Date(System.currentTimeMillis()));
        if (between_day < 1) {
            return;
        }
        SharedPreferencesUtil.refreshCheckUpdateTime(getApplicationContext(),System.currentTimeMillis());
        STThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String result = DoPost.doGet(Constants.UPDATE_URL);
                // A null or empty response from doGet ends the check silently.
                if (TextUtils.isEmpty(result)){
                    return;
                }
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Expects a JSON object with an integer version and a string url. Missing keys
                    // or bad JSON throw JSONException, which is only printed.
                    int newVersion = resultObj.getInt("version");
                    final String url = resultObj.getString("url");
                    // The dialog appears only when the remote version is strictly higher than the
                    // installed versionCode.
                    if (getVersion()<newVersion){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.setAppUploadDialog(CustomActivity.this,url);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the installed versionCode, or the fixed value 125 if the package lookup throws.
     */
    private int getVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 125;
    }

    /**
     * Counts calendar-day changes in the default time zone, not 24-hour periods. It takes the
     * difference in day of year, then adds the full length of each year from lastDate's year up to
     * nowDate's. For a last check on day 365 of a 365-day year and now on day 2 of the next, days
     * starts at 2 - 365 = -363, and one pass adds 365, giving 2.
     */
    private int getBetweenDay(Date lastDate, Date nowDate) {
        GregorianCalendar gc1 = new GregorianCalendar();
        gc1.setTime(lastDate);
        GregorianCalendar gc2 = new GregorianCalendar();
        gc2.setTime(nowDate);
        int days = gc2.get(Calendar.DAY_OF_YEAR)
                - gc1.get(Calendar.DAY_OF_YEAR);
        int year2 = gc2.get(Calendar.YEAR);

        if (gc1.get(Calendar.YEAR) != year2) {
            while (gc1.get(Calendar.YEAR) != year2) {
                days += gc1.getActualMaximum(Calendar.DAY_OF_YEAR);
                gc1.add(Calendar.YEAR, 1);
            }
        }
        return days;

    }
}
