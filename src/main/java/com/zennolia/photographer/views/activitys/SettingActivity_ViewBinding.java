/*
 * Fills the SettingActivity's view fields from its layout by id and releases them on unbind.
 * Creating it with only the activity searches the window decor view, which holds the views only
 * after setContentView; the other constructor searches any root view it is given. Every lookup is
 * required and checked against the given class, so a missing id or mismatched view type stops
 * construction with IllegalStateException, and the quoted field text appears in that message.
 */
package com.zennolia.photographer.views.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLeftBack = Utils.findRequiredViewAsType(source, R.id.tv_left_back, "field 'tvLeftBack'", TextView.class);
    target.imagecheckType = Utils.findRequiredViewAsType(source, R.id.image_check_type, "field 'imagecheckType'", TextView.class);
    target.videocheckType = Utils.findRequiredViewAsType(source, R.id.video_check_type, "field 'videocheckType'", TextView.class);
    // The rl_* ids bind RelativeLayout rows while neighbouring ids bind TextViews; the class
    // argument must match what the layout declares for each id, or the lookup throws.
    target.rlImagecheckType = Utils.findRequiredViewAsType(source, R.id.rl_set_image_check_type, "field 'rlImagecheckType'", RelativeLayout.class);
    target.rlVideoheckType = Utils.findRequiredViewAsType(source, R.id.rl_set_video_check_type, "field 'rlVideoheckType'", RelativeLayout.class);
    // Both rl_btn_login_out and btn_login_out are bound, the first as a RelativeLayout and the
    // second as a TextView, so they are two distinct views.
    target.rl_btn_login_out = Utils.findRequiredViewAsType(source, R.id.rl_btn_login_out, "field 'rl_btn_login_out'", RelativeLayout.class);
    target.supportLocalUpdate = Utils.findRequiredViewAsType(source, R.id.support_local_update, "field 'supportLocalUpdate'", TextView.class);
    target.rlLocalUpdate = Utils.findRequiredViewAsType(source, R.id.rl_set_local_upload, "field 'rlLocalUpdate'", RelativeLayout.class);
    target.rlClearAppCache = Utils.findRequiredViewAsType(source, R.id.rl_set_clear_app_cache, "field 'rlClearAppCache'", RelativeLayout.class);
    target.currentAppCacheSize = Utils.findRequiredViewAsType(source, R.id.current_app_cache_size, "field 'currentAppCacheSize'", TextView.class);
    target.rlCurrent_version_num = Utils.findRequiredViewAsType(source, R.id.rl_set_version_num, "field 'rlCurrent_version_num'", RelativeLayout.class);
    target.currentVersionNum = Utils.findRequiredViewAsType(source, R.id.current_version_num, "field 'currentVersionNum'", TextView.class);
    target.btnLoginOut = Utils.findRequiredViewAsType(source, R.id.btn_login_out, "field 'btnLoginOut'", TextView.class);
    target.tvVipGrade = Utils.findRequiredViewAsType(source, R.id.tv_vip_grade, "field 'tvVipGrade'", TextView.class);
    target.tvMemory = Utils.findRequiredViewAsType(source, R.id.tv_memory, "field 'tvMemory'", TextView.class);
    target.rlVip = Utils.findRequiredViewAsType(source, R.id.rl_vip, "field 'rlVip'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // This fails on a repeated unbind, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; any of these fields read
    // after unbind is null.
    target.tvTitle = null;
    target.tvLeftBack = null;
    target.imagecheckType = null;
    target.videocheckType = null;
    target.rlImagecheckType = null;
    target.rlVideoheckType = null;
    target.rl_btn_login_out = null;
    target.supportLocalUpdate = null;
    target.rlLocalUpdate = null;
    target.rlClearAppCache = null;
    target.currentAppCacheSize = null;
    target.rlCurrent_version_num = null;
    target.currentVersionNum = null;
    target.btnLoginOut = null;
    target.tvVipGrade = null;
    target.tvMemory = null;
    target.rlVip = null;
  }
}
