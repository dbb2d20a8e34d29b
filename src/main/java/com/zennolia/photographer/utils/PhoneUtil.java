/*
 * Reports screen geometry for the current device and checks mobile number text, keeping no state
 * between calls. getVirtualMenuHeight compares the display's real height, fetched by reflection,
 * with its usable height and treats the gap as the on-screen navigation area. The menu-key checks
 * ask ViewConfiguration, and the width and height getters read fresh metrics from an Activity's
 * window.
 */
package com.zennolia.photographer.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {
    private static final String TAG = "PhoneUtil";

    public PhoneUtil() {
    }

    public static int getVirtualMenuHeight(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService("window");
        // Usable height leaves out the navigation area; for example, a real height of 2340 and a
        // usable height of 2210 give 130 pixels.
        int usableHeight = manager.getDefaultDisplay().getHeight();
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int realHeight = 0;

        try {
            // getRealMetrics is looked up reflectively to include the navigation bar area
            Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[]{DisplayMetrics.class}).invoke(display, new Object[]{metrics});
            realHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the reflective call failed, realHeight stays 0 and the method returns 0 rather than a
        // negative value; equal heights also give 0.
        return realHeight > usableHeight?realHeight - usableHeight:0;
    }

    public static boolean hasPermanentMenuKey(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        return configuration.hasPermanentMenuKey();
    }

    public static boolean hasVirtualMenuKey(Context context) {
        // The exact inverse of the permanent-key flag, so any device without a hardware menu key
        // counts as having a virtual one.
        return !hasPermanentMenuKey(context);
    }

    public static int getScreenWPX(Activity act) {
        DisplayMetrics metric = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public static int getScreenHPX(Activity act) {
        DisplayMetrics metric = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    public static boolean isMobileNum(String phoneNumber) {
        if(StringUtils.isBlank(phoneNumber)) {
            return false;
        } else {
            // Accepts exactly 11 digits that start with 1, such as "10000000000"; spaces, a
            // leading plus sign or a country prefix make the match fail.
            Pattern pattern = Pattern.compile("^1\\d{10}$");
            Matcher matcher = pattern.matcher(phoneNumber);
            LogCus.d("是手机号么？" + matcher.matches());
            return matcher.matches();
        }
    }
}
