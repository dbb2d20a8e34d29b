/*
 * Manages one wake lock kept in a static field shared by every instance. acquireWakeLock creates
 * and acquires a partial wake lock only when the field is null. releaseWakeLock releases it and
 * clears the field only if it is still held, so a later acquire creates a fresh lock.
 */
package com.zennolia.photographer.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.zennolia.photographer.IYDApp;

/**
 * 设备管理工具类
 */
public final class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) IYDApp.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            if (null != wakeLock) {
                Log.i(TAG, "call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    public void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            Log.i(TAG, "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }


    private static PowerManager.WakeLock wakeLock = null;
}
