/*
 * Shows short on-screen Android toast messages from plain text, string resources or format strings
 * with arguments. Every text overload ends in the three-argument CharSequence show, which skips a
 * null context or empty text. Resource overloads resolve the text through the context first.
 * showToastImage instead shows a centred toast whose view background is an image and returns it to
 * the caller.
 */
package com.zennolia.photographer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
  /**
   * The throw also stops creation through reflection, keeping the class static-only.
   */
  private ToastUtils() {
    /* cannot be instantiated */
    throw new AssertionError();
  }

  public static void show(Context context, int resId) {
    if (context != null) {
      show(context, context.getResources().getText(resId),
          Toast.LENGTH_SHORT);
    }
  }

  /**
   * A call like show(ctx, id, 5) binds here rather than to the varargs overload, so 5 is a
   * duration, not a format argument.
   */
  public static void show(Context context, int resId, int duration) {
    if (context != null) {
      show(context, context.getResources().getText(resId), duration);
    }
  }

  public static void show(Context context, CharSequence text) {
    show(context, text, Toast.LENGTH_SHORT);
  }

  public static void showWhenDebug(Context context, CharSequence text) {
    if (Finals.IS_DEBUG) {
      show(context, text, Toast.LENGTH_SHORT);
    }
  }

  public static void show(Context context, CharSequence text, int duration) {
    // A null context or null or empty text produces no toast and no error.
    if (null != context && !TextUtils.isEmpty(text)) {
      Toast.makeText(context, text, duration).show();
    }
  }

  public static void show(Context context, int resId,
          Object... args) {
    if (context != null) {
      String text = String.format(context.getResources()
              .getString(resId), args);
      show(context, text, Toast.LENGTH_SHORT);
    }
  }

  public static void show(Context context, String format,
          Object... args) {
    // The string is formatted even when the context is null; the show call then drops it.
    String text = String.format(format, args);
    show(context, text, Toast.LENGTH_SHORT);
  }

  public static void show(Context context, int resId, int duration,
          Object... args) {
    if (context != null) {
      String text = String.format(context.getResources()
              .getString(resId), args);
      show(context, text, duration);
    }
  }

  public static void show(Context context, String format, int duration,
          Object... args) {
    String text = String.format(format, args);
    show(context, text, duration);
  }

  public static Toast showToastImage(Context context , int resId) {
    // Empty text gives a toast with no visible message, so only the background image set below
    // shows.
    Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    //获得Toast显示布局
    View view = toast.getView();
    // When getView returns null, the toast is still centred and shown, but with no image.
    if (view != null) {
      //设置Toast显示的图片
      view.setBackgroundResource(resId);
    }
    //设置toast位置
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    return toast;
  }
}
