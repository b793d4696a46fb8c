/*
 * One shared factory for Retrofit API interfaces, with JSON parsed by Gson and calls returned as
 * RxJava 2 types.
 */
package com.garleria.base.aar.base.http;

import com.garleria.base.aar.base.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 管理：接口建在 Constants.BASE_URL 上，BASE_URL 改变后重建
 */
public class RetrofitManager {
    private static final RetrofitManager INSTANCE = new RetrofitManager();
    private Retrofit retrofit;

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so that concurrent callers never build or swap the cached instance at the same
     * time.
     */
    public synchronized <T> T create(Class<T> service) {
        // A new instance is built when none exists or when its base URL text no longer equals
        // Constants.BASE_URL, for example after a host points that field at a local server.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constants.BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
