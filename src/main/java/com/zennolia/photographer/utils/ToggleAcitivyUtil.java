/*
 * Opens the app's screens from a given Activity, each method building an explicit Intent for one
 * target activity. Each method returns without doing anything when the starting Activity is null.
 * Data for the target screen travels as string-keyed Intent extras, which the target must read
 * back under the same key strings.
 */
package com.zennolia.photographer.utils;

import android.app.Activity;
import android.content.Intent;

import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;
import com.zennolia.photographer.views.activitys.LoginActivity;
import com.zennolia.photographer.views.activitys.MainListActivity;
import com.zennolia.photographer.views.activitys.SettingActivity;
import com.zennolia.photographer.views.activitys.UploadedPhotoActivity;

public class ToggleAcitivyUtil {
  /**
   * 跳转登录页面
   *
   * @param activity
   */
  public static void toLoginActivity(Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, LoginActivity.class);
    activity.startActivity(intent);
  }
  /**
   * 跳转到首页
   *
   * @param fromActivity
   * @param startApp
   */
  public static void toMainListActivity(Activity fromActivity, boolean startApp) {
    if (fromActivity == null) {
      return;
    }
    Intent intent = new Intent(fromActivity, MainListActivity.class);
    // The boolean is passed under this exact key, so the main list screen can tell an app start
    // from other navigation.
    intent.putExtra("key_is_frist", startApp);
    fromActivity.startActivity(intent);
  }
  /**
   * 跳转到用户自己的上传图片
   *
   * @param fromActivity
   *
   */
  public static void toUserUpLoadPicActivity(Activity fromActivity, int topic_id, String topic_name,int distinguishType) {
    if (fromActivity == null) {
      return;
    }
    // The topic id and name go under the same "activity_id" and "title" keys used for the
    // uploaded-photo screen below; only the third extra differs.
    Intent intent = new Intent(fromActivity, AutoUploadPhotoActivity.class);
    intent.putExtra("activity_id", topic_id);
    intent.putExtra("title", topic_name);
    intent.putExtra("distinguish_type",distinguishType);
    fromActivity.startActivity(intent);
  }

  /**
   * 跳转到用户自己的上传了的图片
   *
   * @param fromActivity
   *
   */
  public static void toUpLoadPhotoActivity(Activity fromActivity, int topic_id, String topic_name,int mediaType) {
    if (fromActivity == null) {
      return;
    }
    Intent intent = new Intent(fromActivity, UploadedPhotoActivity.class);
    intent.putExtra("activity_id", topic_id);
    intent.putExtra("title", topic_name);
    // Here the int goes under "media_type", while the upload screen above receives its int under
    // "distinguish_type".
    intent.putExtra("media_type",mediaType);
    fromActivity.startActivity(intent);
  }

  //跳转到设置页面
  public static void toSettingActivity(Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, SettingActivity.class);
    activity.startActivity(intent);
  }

}
