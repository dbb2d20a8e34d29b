/*
 * Retrofit endpoint that posts the given multipart parts to the root path and emits the raw
 * response body through a Flowable.
 */
package com.zennolia.photographer.retrofit;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    @Multipart
    @POST("/")
    Flowable<ResponseBody> upload(@Part List<MultipartBody.Part> files);
}
