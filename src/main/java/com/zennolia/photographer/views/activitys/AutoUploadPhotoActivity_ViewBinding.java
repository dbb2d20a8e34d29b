/*
 * Binds AutoUploadPhotoActivity's view fields: the constructor looks up each view by id in the
 * given source view and assigns it to the matching activity field, and unbind sets the same fields
 * back to null. Each binding instance can be unbound once.
 */
package com.zennolia.photographer.views.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;

public class AutoUploadPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; null once unbound.
   */
  private AutoUploadPhotoActivity target;

  /**
   * Uses the window's decor view as the search root, so every id must exist in the activity's
   * content.
   */
  public AutoUploadPhotoActivity_ViewBinding(AutoUploadPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutoUploadPhotoActivity_ViewBinding(AutoUploadPhotoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or its view
    // is not the requested type, so layout changes surface here at bind time.
    target.leftBackIb = Utils.findRequiredViewAsType(source, R.id.left_back_ib, "field 'leftBackIb'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvConnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connect_status, "field 'tvConnectStatus'", TextView.class);
    target.tvUploadProgress = Utils.findRequiredViewAsType(source, R.id.tv_upload_progress, "field 'tvUploadProgress'", TextView.class);
    target.tvShowUploaded = Utils.findRequiredViewAsType(source, R.id.tv_show_uploaded, "field 'tvShowUploaded'", TextView.class);
    target.btInsertLocalUpload = Utils.findRequiredViewAsType(source, R.id.button_insert_local_update, "field 'btInsertLocalUpload'", Button.class);
    target.btStartLocalUpload = Utils.findRequiredViewAsType(source, R.id.button_start_local_update, "field 'btStartLocalUpload'", Button.class);
    target.tvUploadRootPath = Utils.findRequiredViewAsType(source, R.id.tv_upload_root_path, "field 'tvUploadRootPath'", TextView.class);
    target.tvUploadTime = Utils.findRequiredViewAsType(source, R.id.tv_upload_time, "field 'tvUploadTime'", TextView.class);
    target.tvUploadLog = Utils.findRequiredViewAsType(source, R.id.tv_upload_log, "field 'tvUploadLog'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.tvUploadFailNumber = Utils.findRequiredViewAsType(source, R.id.tv_upload_fail_number, "field 'tvUploadFailNumber'", TextView.class);
    target.fullStorageSb = Utils.findRequiredViewAsType(source, R.id.full_storage_sb, "field 'fullStorageSb'", ProgressBar.class);
    target.fullStorageTv = Utils.findRequiredViewAsType(source, R.id.full_storage_tv, "field 'fullStorageTv'", TextView.class);
    target.storageDisplayLine = Utils.findRequiredViewAsType(source, R.id.storage_display_line, "field 'storageDisplayLine'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AutoUploadPhotoActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding keeps no reference to the activity.
    this.target = null;

    // Each view reference is dropped so the activity holds none of the old views after unbinding.
    target.leftBackIb = null;
    target.tvTitle = null;
    target.tvConnectStatus = null;
    target.tvUploadProgress = null;
    target.tvShowUploaded = null;
    target.btInsertLocalUpload = null;
    target.btStartLocalUpload = null;
    target.tvUploadRootPath = null;
    target.tvUploadTime = null;
    target.tvUploadLog = null;
    target.scrollView = null;
    target.tvUploadFailNumber = null;
    target.fullStorageSb = null;
    target.fullStorageTv = null;
    target.storageDisplayLine = null;
  }
}
