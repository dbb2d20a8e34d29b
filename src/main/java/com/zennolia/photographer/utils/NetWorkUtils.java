/*
 * Reports whether the active network is connected, using IYDApp's context so callers pass none.
 */
package com.zennolia.photographer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolia.photographer.IYDApp;

/**
 * 网络状态
 */
public class NetWorkUtils {

    private NetWorkUtils() {
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) IYDApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
