/*
 * Retrofit description of two endpoints that each return an RxJava Observable. One is a multipart
 * feedback POST whose ids travel as query parameters and whose texts and images travel as form
 * parts. The other is a GET of a per-app JSON list of ad settings.
 */
package com.jallalin.legocn.net;

import com.jallalin.legocn.bean.AdStatus;
import com.jallalin.legocn.bean.BaseResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface RequestApi {

    @Headers("Accept: application/json")
    @Multipart
    @POST("painting/report.do")
    Observable<BaseResponse> feedback(@Query("appId") int appId, @Query("uid") int uid, @Query("type") int type,
                                      @Query("plat") int plat, @Part("versionCode") String versionCode,
                                      @Part("email") String email, @Part("content") String content,
                                      @PartMap Map<String, RequestBody> partMap);

    /**
     * The appId is put into the file name, so app 1405 requests adconfig/1405_ad_config.json
     * relative to the base URL.
     */
    @GET("adconfig/{appId}_ad_config.json")
    Observable<List<AdStatus>> getAdStatus(@Path("appId") int appId);

}
