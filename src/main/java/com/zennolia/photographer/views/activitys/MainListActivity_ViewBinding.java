/*
 * Looks up the MainListActivity's views by id, stores them in its fields, and clears those fields
 * again on unbind. The one-argument constructor searches the activity's window decor view, so the
 * content view must already be set; the two-argument form searches any root view it is given.
 * Every lookup is required, so a missing id or a view of the wrong class throws
 * IllegalStateException naming the field, and unbind works only once.
 */
package com.zennolia.photographer.views.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;

public class MainListActivity_ViewBinding implements Unbinder {
  private MainListActivity target;

  public MainListActivity_ViewBinding(MainListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainListActivity_ViewBinding(MainListActivity target, View source) {
    this.target = target;

    target.tv_logout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tv_logout'", TextView.class);
    // The plain findRequiredView lookups return an untyped View and fill the *_select indicator
    // fields, while the AsType lookups also check the view against the class passed in.
    target.tv_logout_select = Utils.findRequiredView(source, R.id.tv_logout_select, "field 'tv_logout_select'");
    target.ibn_setting = Utils.findRequiredViewAsType(source, R.id.ibn_setting, "field 'ibn_setting'", ImageButton.class);
    target.raceTv = Utils.findRequiredViewAsType(source, R.id.race_tv, "field 'raceTv'", TextView.class);
    target.raceTvSelect = Utils.findRequiredView(source, R.id.race_tv_select, "field 'raceTvSelect'");
    target.my_bills = Utils.findRequiredViewAsType(source, R.id.my_bills, "field 'my_bills'", TextView.class);
    target.my_bills_select = Utils.findRequiredView(source, R.id.my_bills_select, "field 'my_bills_select'");
    target.my_center_select = Utils.findRequiredView(source, R.id.my_center_select, "field 'my_center_select'");
    // The webView field is filled from the view_tv_logout id, so the layout must declare a WebView
    // under that id or the class check throws.
    target.webView = Utils.findRequiredViewAsType(source, R.id.view_tv_logout, "field 'webView'", WebView.class);
    target.activityTv = Utils.findRequiredViewAsType(source, R.id.activity_tv, "field 'activityTv'", TextView.class);
    target.activityTvSelect = Utils.findRequiredView(source, R.id.activity_tv_select, "field 'activityTvSelect'");
    target.raceActivityViewpager = Utils.findRequiredViewAsType(source, R.id.race_activity_viewpager, "field 'raceActivityViewpager'", ViewPager.class);
    target.activityTest = Utils.findRequiredViewAsType(source, R.id.activity_test, "field 'activityTest'", TextView.class);
    target.activityTestSelect = Utils.findRequiredView(source, R.id.activity_test_select, "field 'activityTestSelect'");
    target.my_center = Utils.findRequiredViewAsType(source, R.id.my_center, "field 'my_center'", TextView.class);
  }

  @Override
  public void unbind() {
    MainListActivity target = this.target;
    // target is cleared before the fields, so a second unbind call hits this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_logout = null;
    target.tv_logout_select = null;
    target.ibn_setting = null;
    target.raceTv = null;
    target.raceTvSelect = null;
    target.my_bills = null;
    target.my_bills_select = null;
    target.my_center_select = null;
    target.webView = null;
    target.activityTv = null;
    target.activityTvSelect = null;
    target.raceActivityViewpager = null;
    target.activityTest = null;
    target.activityTestSelect = null;
    target.my_center = null;
  }
}
