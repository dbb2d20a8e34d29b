/*
 * Shows photos in a RecyclerView grid, one row per photo, and each row loads its photo URL into an
 * image. Lists arrive through setData, which replaces what is held, or fillData, which appends
 * what is new. Both keep the adapter's own list, pass it to every registered SubscriptionListener,
 * then redraw all rows. addListener hands a newly added listener the current list at once. An
 * optional span-size helper sizes each bound row and its image by position.
 */
package com.zennolia.photographer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolia.photographer.R;
import com.zennolia.photographer.listeners.SubscriptionListener;
import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.utils.ImageUtils;
import com.zennolia.photographer.utils.LogCus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserUploadPicAdapter extends RecyclerView.Adapter<UserUploadPicAdapter.ViewHolder> {
    private final static String TAG = "UserUploadPicAdapter";
    private LayoutInflater mInflater;
    /**
     * Null until the first non-empty setData or fillData; getItemCount and onBindViewHolder treat
     * null as an empty list.
     */
    private ArrayList<Photo> mDatas;
    private GridSpanSizeLookup mSpanSizeLookup;
    private Activity mActivity;
    private CopyOnWriteArrayList<SubscriptionListener> mListeners;
    private String activity_id;

    public UserUploadPicAdapter(Activity activity,String activity_id) {
        mActivity = activity;
        this.activity_id = activity_id;
        mListeners = new CopyOnWriteArrayList<>();
        mInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Null or empty input is ignored, so this can never empty the grid. After the first call,
     * duplicates by equals are dropped in order, e.g. [a, b, a] becomes [a, b]. The first call
     * copies the input as given, duplicates included.
     */
    public void setData(ArrayList<Photo> datas) {
        if (null == datas) {
            return;
        }
        if (datas.size() == 0) {
            return;
        }
        // The first call keeps a copy of the caller's list, so clearing it here leaves that list
        // whole.
        if (mDatas == null) {
            mDatas = new ArrayList<>(datas);
        }else{
            mDatas.clear();
            for (Photo s : datas) {
                if (!mDatas.contains(s)) {
                    mDatas.add(s);
                }
            }
        }
        // Listeners are passed the held list itself, not a copy.
        for (int i = 0; i < mListeners.size(); i++) {
            final SubscriptionListener sl = mListeners.get(i);
            LogCus.d("setData",">>>onListUpdated");
            sl.onListUpdated(mDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends only photos not already held, after the existing ones; e.g. held [a, b] plus input
     * [b, c] gives [a, b, c]. Null or empty input changes nothing and notifies no listener.
     */
    public void fillData(ArrayList<Photo> datas) {
        if (null == datas) {
            return;
        }
        if (datas.size() == 0) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>(datas);
        }else{
            for (Photo s : datas) {
                if (!mDatas.contains(s)) {
                    mDatas.add(s);
                }
            }
        }
        for (int i = 0; i < mListeners.size(); i++) {
            final SubscriptionListener sl = mListeners.get(i);
            LogCus.d("fillData",">>>onListUpdated");
            sl.onListUpdated(mDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.only_show_material, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (null == mDatas) {
            return;
        }
        if (mDatas.size() == 0) {
            return;
        }
        holder.bindItem(mActivity, mDatas, position);
        // The row and its image both get layout params for this position, so they are sized by the
        // same position-based rule.
        if (null != mSpanSizeLookup) {
            mSpanSizeLookup.setLayoutParams(holder.itemView, position);
            mSpanSizeLookup.setLayoutParams(holder.materialPosterIv, position);
        }
    }

    @Override
    public int getItemCount() {
        if (null == mDatas) {
            return 0;
        }
        return mDatas.size();
    }

    /**
     * Each id is its position, so an id follows the slot rather than the photo in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSpanSizeManager(GridSpanSizeLookup manager) {
        this.mSpanSizeLookup = manager;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.material_poster_iv)
        ImageView materialPosterIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(Activity activity, ArrayList<Photo> dates, int position) {
            final String url = dates.get(position).getUrl();
            ImageUtils.showImgViaNet(materialPosterIv, url);
            materialPosterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * Returns an empty list instead of null before any data arrives, so callers need no null
     * check.
     */
    private List getItems() {
        if (null == mDatas) {
            return Collections.emptyList();
        }
        return mDatas;
    }

    /**
     * Adds a listener only once; one already registered is ignored and gets no callback. A newly
     * added non-null listener is given the current list at once, or an empty one if no data has
     * arrived.
     */
    public void addListener(SubscriptionListener l) {
        if (mListeners.contains(l) == false) {
            mListeners.add(l);
            if (null != l) {
                if (null != getItems()) {
                    l.onListUpdated(getItems());
                }
            }
        }
    }
}
