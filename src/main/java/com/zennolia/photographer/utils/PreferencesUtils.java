/*
 * Typed get and put helpers over the app's default SharedPreferences. The DefaultPreference
 * variants take the context from IYDApp and delegate to the Context versions. Every put goes
 * through apply, which updates the in-memory values at once and writes to disk in the background,
 * so a read right after a put sees the new value.
 */
package com.zennolia.photographer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zennolia.photographer.IYDApp;

/**
 * 偏好设置工具：两组方法读写同一个默认 SharedPreferences，
 * AutoUploadPhotoActivity 在这里监听上传进度。
 */
public class PreferencesUtils {

    private PreferencesUtils() {
    }

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * Unlike the other getters there is no default argument: a missing key reads as -1.
     */
    public static long getLong(Context context, String key) {
        return get(context).getLong(key, -1);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void putStringDefaultPreference(String key, String value) {
        putString(IYDApp.getContext(), key, value);
    }

    public static String getStringDefaultPreference(String key, String defaultValue) {
        return getString(IYDApp.getContext(), key, defaultValue);
    }

    public static void putIntDefaultPreference(String key, int value) {
        putInt(IYDApp.getContext(), key, value);
    }

    public static int getIntDefaultPreference(String key, int defaultValue) {
        return getInt(IYDApp.getContext(), key, defaultValue);
    }

    /**
     * 计数加一：上传线程同时计数时不丢数
     */
    public static synchronized void increaseIntDefaultPreference(String key) {
        // The read and the write are two calls, and the class lock keeps concurrent increments
        // from interleaving: two threads starting from 5 end at 7, not 6. Writes to the same key
        // through putInt bypass this lock.
        putIntDefaultPreference(key, getIntDefaultPreference(key, 0) + 1);
    }
}
