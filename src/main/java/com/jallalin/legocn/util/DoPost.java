package com.jallalin.legocn.util;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DoPost {

    /**
     * A blocking GET: the body as a String, or null when the request fails or the server refuses
     * it. Not for the main thread.
     */
    public static String doGet(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
