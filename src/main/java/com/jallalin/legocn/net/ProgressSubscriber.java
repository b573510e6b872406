/*
 * Adapts an Rx subscription to RtResultCallbackListener and tags each outcome with the request
 * flag, so one listener can tell several requests apart. Each emitted value goes to onCompleted,
 * and an error is logged and reported through onErr. Completion itself triggers nothing.
 */
package com.jallalin.legocn.net;

import com.jallalin.legocn.util.LogUtils;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> {
    private RtResultCallbackListener<T> mListener;
    private int mHttpFlag;

    public ProgressSubscriber( RtResultCallbackListener<T> listener,int httpFlag) {
        mListener = listener;
        mHttpFlag = httpFlag;

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (mListener != null) {
            LogUtils.e("RetrofitHttp", e.getMessage());
            mListener.onErr(mHttpFlag);
        }
    }

    @Override
    public void onNext(T t) {
        if (mListener != null) {
            mListener.onCompleted(t, mHttpFlag);
        }
    }
}
