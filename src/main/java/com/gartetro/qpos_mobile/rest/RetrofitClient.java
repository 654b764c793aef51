/*
 * Lazily builds a single shared Retrofit instance and hands out ApiInterface proxies from it. The
 * base URL is read from SessionManager.getURL() only on the first build, so a later URL change has
 * no effect while the cached instance lives.
 */
package com.gartetro.qpos_mobile.rest;

import com.gartetro.qpos_mobile.common.SessionManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit basicClient = null;

    /**
     * Synchronized so that concurrent first calls cannot each build their own instance.
     */
    public static synchronized Retrofit getBasicClient() {
        if (basicClient == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Requests carry device keys and SMS credentials; keep them out of the log
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            // A stalled request waits up to ten minutes in each of the connect, write and read
            // phases before it fails.
            okHttpClient.connectTimeout(10, TimeUnit.MINUTES).writeTimeout(10, TimeUnit.MINUTES).readTimeout(10, TimeUnit.MINUTES);
            okHttpClient.addInterceptor(interceptor);

            OkHttpClient client = okHttpClient.build();

            basicClient = new Retrofit.Builder().baseUrl(SessionManager.getURL()).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        }
        return basicClient;
    }

    /**
     * Each call creates a fresh proxy from the cached Retrofit, so all callers share one OkHttp
     * client and base URL.
     */
    public static ApiInterface getApiEndPoint() {
        return getBasicClient().create(ApiInterface.class);
    }
}
