/*
 * Singleton counterpart for the ad-config host. It builds its own RequestApi against that base URL
 * and fetches the per-app ad status list. The list is delivered to the listener on the main thread
 * together with the caller's flag.
 */
package com.jallalin.legocn.net;

import com.jallalin.legocn.Constants;
import com.jallalin.legocn.bean.AdStatus;
import com.jallalin.legocn.util.LogUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RtRequestHepler2 {

    private static RtRequestHepler2 mRequest;
    private RequestApi requestApi;

    private RtRequestHepler2() {
        requestApi = RetrofitUtil.getInstance().getRetrofit(Constants.AD_CONFIG_BASE_URL)
                .create(RequestApi.class);

    }

    public static synchronized RtRequestHepler2 getRequestHepler() {
        if (mRequest == null) {
            synchronized (RtRequestHepler2.class) {
                if (mRequest == null) {
                    mRequest = new RtRequestHepler2();
                }
            }
        }
        return mRequest;
    }


    /**
     * 获取广告状态
     * @param appId
     * @param httpFlag
     * @param listener
     */
    public void loadAdStatus(int appId, final int httpFlag, final RtResultCallbackListener listener) {
        LogUtils.e("LegoHW" ,"loadAdStatus------------------appId:"+appId);
        Observable<List<AdStatus>> observable = requestApi.getAdStatus(appId);
        // The subscriber is typed to List<AdStatus>, so onCompleted receives the whole list, while
        // a network or parse failure goes to onErr instead.
        getRxAndroidConfig(observable, new ProgressSubscriber<List<AdStatus>>(listener, httpFlag));

    }



    /**
     * 配置Android Rx
     */
    public <T> void getRxAndroidConfig(Observable<T> observable, Subscriber<T> subscriber) {
        // The request runs on IO and the callbacks run on the main thread. The Subscription is not
        // kept, so the call cannot be cancelled from here.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
