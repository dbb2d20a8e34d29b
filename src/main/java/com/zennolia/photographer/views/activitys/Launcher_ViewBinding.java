/*
 * Binds Launcher's two splash images by id, searching the window's decor view unless a source view
 * is given, and sets both fields back to null on unbind.
 */
package com.zennolia.photographer.views.activitys;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;

public class Launcher_ViewBinding implements Unbinder {
  private Launcher target;

  public Launcher_ViewBinding(Launcher target) {
    this(target, target.getWindow().getDecorView());
  }

  public Launcher_ViewBinding(Launcher target, View source) {
    this.target = target;

    target.loadPicDefault = Utils.findRequiredViewAsType(source, R.id.load_pic_default, "field 'loadPicDefault'", ImageView.class);
    target.loadPic = Utils.findRequiredViewAsType(source, R.id.load_pic, "field 'loadPic'", ImageView.class);
  }

  @Override
  public void unbind() {
    Launcher target = this.target;
    // A second unbind throws, since the first clears target before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadPicDefault = null;
    target.loadPic = null;
  }
}
