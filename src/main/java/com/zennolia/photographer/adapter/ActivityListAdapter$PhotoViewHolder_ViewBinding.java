/*
 * Copies ten views from a race-row layout into the matching fields of the race-list view holder,
 * and clears them again later. The constructor looks up every view by id inside the source view.
 * unbind releases the references and may run only once per binding.
 */
package com.zennolia.photographer.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;
import com.zennolia.photographer.widget.RoundedImageView;

public class ActivityListAdapter$PhotoViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; after that it is null, which marks the bindings as
   * cleared.
   */
  private ActivityListAdapter.PhotoViewHolder target;

  public ActivityListAdapter$PhotoViewHolder_ViewBinding(ActivityListAdapter.PhotoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view is not of the given class, so the item layout must contain all ten ids.
    target.race_iv = Utils.findRequiredViewAsType(source, R.id.race_iv, "field 'race_iv'", RoundedImageView.class);
    target.race_title = Utils.findRequiredViewAsType(source, R.id.race_title, "field 'race_title'", TextView.class);
    target.race_pos_select = Utils.findRequiredViewAsType(source, R.id.race_pos_spinner, "field 'race_pos_select'", Spinner.class);
    target.race_date = Utils.findRequiredViewAsType(source, R.id.race_date, "field 'race_date'", TextView.class);
    target.race_province = Utils.findRequiredViewAsType(source, R.id.race_province, "field 'race_province'", TextView.class);
    target.race_address = Utils.findRequiredViewAsType(source, R.id.race_address, "field 'race_address'", TextView.class);
    target.left_textview = Utils.findRequiredViewAsType(source, R.id.left_textview, "field 'left_textview'", TextView.class);
    target.race_info_ll = Utils.findRequiredViewAsType(source, R.id.race_info_ll, "field 'race_info_ll'", LinearLayout.class);
    target.textview_show_uploaded = Utils.findRequiredViewAsType(source, R.id.textview_show_uploaded, "field 'textview_show_uploaded'", TextView.class);
    target.textview_show_daxie = Utils.findRequiredViewAsType(source, R.id.textview_show_daxie, "field 'textview_show_daxie'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityListAdapter.PhotoViewHolder target = this.target;
    // A second call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.race_iv = null;
    target.race_title = null;
    target.race_pos_select = null;
    target.race_date = null;
    target.race_province = null;
    target.race_address = null;
    target.left_textview = null;
    target.race_info_ll = null;
    target.textview_show_uploaded = null;
    target.textview_show_daxie = null;
  }
}
