/*
 * Builds Retrofit instances for any base URL, all sharing one OkHttpClient held by a lazily
 * created singleton.
 */
package com.jallalin.legocn.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitUtil {

    private static RetrofitUtil instance;
    /**
     * One client with a 15 s connect and 30 s read timeout, reused by every Retrofit built here.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }
        return instance;
    }

    /**
     * Scalars come first, so String parts go as plain text; Gson reads and writes the rest.
     */
    public Retrofit getRetrofit(String baseUrl) {
        // A new Retrofit on each call; the base URL must end with a slash, as the Constants URLs
        // do.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
