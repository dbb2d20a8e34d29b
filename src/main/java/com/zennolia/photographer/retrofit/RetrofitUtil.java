/*
 * Holds one Retrofit client, set up with a Gson converter and an RxJava2 call adapter, and the
 * ApiService proxy built from it; callers reach the proxy through getInstant().getApiService().
 */
package com.zennolia.photographer.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    private static volatile RetrofitUtil instant;
    private ApiService apiService;


    public RetrofitUtil() {
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("http://storage.example")
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 单例实现Api
     * @return
     */
    public static RetrofitUtil getInstant() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, keeps two racing first callers from each building a client.
        if (instant == null) {
            synchronized (RetrofitUtil.class) {
                if (instant == null) {
                    instant = new RetrofitUtil();
                }
            }

        }
        return instant;
    }
    public ApiService getApiService() {
        return apiService;
    }

}
