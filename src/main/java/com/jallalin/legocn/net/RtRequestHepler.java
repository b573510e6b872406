/*
 * Singleton holding a RequestApi built against the feedback base URL. It turns a list of image
 * files into multipart parts, issues the feedback call and subscribes a ProgressSubscriber, so the
 * result reaches the listener together with its flag. Network work runs on the IO scheduler and
 * the callbacks arrive on the Android main thread.
 */
package com.jallalin.legocn.net;

import com.jallalin.legocn.Constants;
import com.jallalin.legocn.bean.BaseResponse;
import com.jallalin.legocn.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RtRequestHepler {

    private static RtRequestHepler mRequest;
    private RequestApi requestApi;

    /**
     * Private, so the Retrofit service is built only once, through getRequestHepler.
     */
    private RtRequestHepler() {
        requestApi = RetrofitUtil.getInstance().getRetrofit(Constants.FEEDBACK_BASE_URL)
                .create(RequestApi.class);

    }

    public static synchronized RtRequestHepler getRequestHepler() {
        if (mRequest == null) {
            synchronized (RtRequestHepler.class) {
                if (mRequest == null) {
                    mRequest = new RtRequestHepler();
                }
            }
        }
        return mRequest;
    }

    /**
     * 反馈
     * @param appId
     * @param uid
     * @param type
     * @param plat
     * @param versionCode
     * @param email
     * @param content
     * @param list_path
     */
    public void feedback(int appId, int uid, int type, int plat, String versionCode, String email, String content, List<File> list_path, final int httpFlag, final RtResultCallbackListener listener) {
        LogUtils.e("LegoHW" ,"feedback------------------versionCode:"+versionCode);
        Map<String, RequestBody> partMap = new HashMap<>();
        // list_path must not be null. Files are numbered from 1, so two files become pic1 and
        // pic2, and an empty list sends no image parts.
        if (list_path.size() > 0) {
            for (int i = 0; i < list_path.size(); i++) {
                File file = list_path.get(i);
                RequestBody fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The key closes the name quote early, so Retrofit's form-data header reads
                // name="pic1"; filename="image.jpg" and each file is sent as a named file part.
                partMap.put("pic" + (i + 1) + "\"; filename=\"image.jpg", fileRQ);
            }
        }

        Observable<BaseResponse> observable = requestApi.feedback(appId, uid, type, plat, versionCode,
                email, content, partMap);
        getRxAndroidConfig(observable, new ProgressSubscriber<BaseResponse>(listener, httpFlag));

    }



    /**
     * 配置Android Rx
     */
    public <T> void getRxAndroidConfig(Observable<T> observable, Subscriber<T> subscriber) {
        // Without observeOn the listener would run on an IO thread, where it may not touch views.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
