/*
 * Lazily builds two shared OkHttpClient instances and hands them out, using double-checked locking
 * on the class lock. volatile makes sure another thread sees a fully built client, not one half
 * set up. The two clients differ only in write timeout (60 s against 1800 s), read timeout (70 s
 * against 120 s) and how long the pool keeps idle connections (6 ms against 1 ms).
 */
package com.zennolia.photographer.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class OkHttpClientSingle {
    /**
     * Stays null until the first getClientInstance call, and is never replaced after that.
     */
    private static volatile OkHttpClient clientInstance = null;
    private static volatile OkHttpClient clientVideoInstance = null;

    /**
     * The first check skips the lock once the client exists; the second check, inside the lock,
     * stops two threads from both building one.
     */
    public static OkHttpClient getClientInstance() {
        if (clientInstance == null) {
            synchronized (OkHttpClientSingle.class) {
                // Builds a client that keeps an idle connection for only 6 ms, so reuse happens
                // mostly when requests follow each other almost at once.
                if (clientInstance == null) {
                    clientInstance =
                            // 连接不上超时时间
                            // 发送请求超时时间
                            // 接收数据超时时间
                            // ConnectionPool最大空闲连接个数10个，存活期keep-alive duration为6毫秒
                            // 网络上断开后进行重连操作
                            new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(70, TimeUnit.SECONDS).connectionPool(new ConnectionPool(10, 6, TimeUnit.MILLISECONDS))
                                    .retryOnConnectionFailure(true).build();
                }
            }
        }
        return clientInstance;
    }

    /**
     * Shares the class lock with getClientInstance, so building one client briefly blocks threads
     * building the other.
     */
    public static OkHttpClient getClientVideoInstance() {
        if (clientVideoInstance == null) {
            synchronized (OkHttpClientSingle.class) {
                if (clientVideoInstance == null) {
                    clientVideoInstance =
                            // 连接不上超时时间
                            // 发送请求超时时间
                            // 接收数据超时时间
                            // ConnectionPool最大空闲连接个数10个，存活期keep-alive duration为1毫秒
                            // 网络上断开后进行重连操作
                            new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).writeTimeout(1800, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).connectionPool(new ConnectionPool(10, 1, TimeUnit.MILLISECONDS))
                                    .retryOnConnectionFailure(true).build();
                }
            }
        }
        // Every caller gets the same instance, so its settings apply to all requests made through
        // it.
        return clientVideoInstance;
    }
}
