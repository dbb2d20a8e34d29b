/*
 * Binds the poster ImageView of an adapter row holder from its item view, failing at once if the
 * layout lacks that view. On unbind it nulls both that field and the kept holder reference, so a
 * second unbind throws IllegalStateException.
 */
package com.zennolia.photographer.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;

public class UserUploadPicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserUploadPicAdapter.ViewHolder target;

  public UserUploadPicAdapter$ViewHolder_ViewBinding(UserUploadPicAdapter.ViewHolder target, View source) {
    this.target = target;

    target.materialPosterIv = Utils.findRequiredViewAsType(source, R.id.material_poster_iv, "field 'materialPosterIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserUploadPicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.materialPosterIv = null;
  }
}
