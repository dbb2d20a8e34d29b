/*
 * ButterKnife binder that fills RaceListFragment's annotated view fields from an inflated layout
 * and clears them again. The constructor looks up each view by its id and casts it to the field's
 * type. A missing view or wrong type makes findRequiredViewAsType throw, so a layout change must
 * keep every id and type in step with the fragment's fields. unbind sets every field back to null,
 * and the fragment's null checks guard against late callbacks after that.
 */
package com.zennolia.photographer.views.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;
import com.zennolia.photographer.customerview.CircleProgressBar.CircularProgress;

/**
 * RaceListFragment 的视图绑定
 */
public class RaceListFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind clears it. A null value here means the bindings are
     * already cleared.
     */
    private RaceListFragment target;

    public RaceListFragment_ViewBinding(RaceListFragment target, View source) {
        this.target = target;
        // The description string names the field in the exception thrown if the view is missing.
        target.recyclerViewRacelist = Utils.findRequiredViewAsType(source, R.id.recycler_view_racelist, "field 'recyclerViewRacelist'", RecyclerView.class);
        target.refreshLayoutRacelist = Utils.findRequiredViewAsType(source, R.id.refreshLayout_racelist, "field 'refreshLayoutRacelist'", SwipeRefreshLayout.class);
        target.raceListProgressBar = Utils.findRequiredViewAsType(source, R.id.race_list_progress_bar, "field 'raceListProgressBar'", CircularProgress.class);
        target.noDataTv = Utils.findRequiredViewAsType(source,R.id.no_data_tv,"field 'noDataTv'", TextView.class);
        target.fullStorageSb = Utils.findRequiredViewAsType(source,R.id.full_storage_sb, "field 'fullStorageSb'", ProgressBar.class);
        target.fullStorageTv= Utils.findRequiredViewAsType(source,R.id.full_storage_tv, "field 'fullStorageTv'", TextView.class);
        target.fullStorageLin= Utils.findRequiredViewAsType(source,R.id.full_storage_lin, "field 'fullStorageLin'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        RaceListFragment target = this.target;
        // A second unbind throws instead of silently doing nothing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so the binder itself no longer holds
        // the fragment.
        this.target = null;
        target.recyclerViewRacelist = null;
        target.refreshLayoutRacelist = null;
        target.raceListProgressBar = null;
        target.noDataTv = null;
        target.fullStorageSb = null;
        target.fullStorageTv = null;
        target.fullStorageLin = null;
    }
}
