/*
 * Assigns the UploadedPhotoActivity's six annotated view fields from its layout by id and clears
 * them on unbind. The one-argument constructor searches the window decor view, so setContentView
 * must have run first; each lookup is required and type-checked, and it throws
 * IllegalStateException on a missing or mismatched view.
 */
package com.zennolia.photographer.views.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;

public class UploadedPhotoActivity_ViewBinding implements Unbinder {
  private UploadedPhotoActivity target;

  public UploadedPhotoActivity_ViewBinding(UploadedPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadedPhotoActivity_ViewBinding(UploadedPhotoActivity target, View source) {
    this.target = target;

    target.uploadRecyclerView = Utils.findRequiredViewAsType(source, R.id.upload_recycler_view, "field 'uploadRecyclerView'", RecyclerView.class);
    target.leftBackIb = Utils.findRequiredViewAsType(source, R.id.left_back_ib, "field 'leftBackIb'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.pic_num = Utils.findRequiredViewAsType(source, R.id.pic_num, "field 'pic_num'", TextView.class);
    target.refreshLayoutUseruploadpic = Utils.findRequiredViewAsType(source, R.id.refreshLayout_useruploadpic, "field 'refreshLayoutUseruploadpic'", SwipeRefreshLayout.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadedPhotoActivity target = this.target;
    // Because target is nulled right after this check, unbind succeeds once and throws on any
    // later call; after it, the activity's null checks on refreshLayoutUseruploadpic and noDataTv
    // skip their updates.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadRecyclerView = null;
    target.leftBackIb = null;
    target.tvTitle = null;
    target.pic_num = null;
    target.refreshLayoutUseruploadpic = null;
    target.noDataTv = null;
  }
}
