/*
 * Shows a list of races, each row with a poster, title, start date, city, venue and a spinner of
 * upload locations, and opens upload screens from three clickable text views. fillData supplies
 * the list; onBindViewHolder hands each race to PhotoViewHolder.bindItem, which fills the views,
 * rebuilds the spinner through initSelectPhotoUploadPosition and attaches the click listeners. Two
 * maps keyed by race id outlive view recycling: the spinner row last chosen per race, and whether
 * that race offers any locations. When the left text view is tapped, showAlertDialog reads both
 * maps to set IYDApp.M_CURRENT_UPLOAD_POS before asking the user to confirm the upload.
 */
package com.zennolia.photographer.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.R;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.manager.mtpsyncphoto.MTPSyncPhotoManager;
import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.utils.DateUtil;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.ImageUtils;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.utils.SaveListToSP;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.utils.ToggleAcitivyUtil;
import com.zennolia.photographer.utils.ViewsUtil;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed as the last argument when the confirmation dialog opens the user upload screen.
     */
    public static final int DISTINGUISH_TYPE = 0;
    private static final String TAG = RaceListAdapter.class.getSimpleName();
    private ArrayList<HomePageModel> mDatas;
    private Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Race id to the spinner row last selected for it; row 0 is the prompt, so location k sits at
     * row k + 1.
     */
    private Map positionIndexWithRace = new HashMap();
    /**
     * Race id to whether its GPS list is non-empty, written in initSelectPhotoUploadPosition and
     * read in showAlertDialog.
     */
    private Map isSupportSelectPhotoUploadPositionWithRace = new HashMap();
    private AlertDialog mIsUploading;
    private AlertDialog mDialogLogout;

    long threeDayMil = 3 * 24 * 60 * 60 * 1000L;

    public RaceListAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mActivity = activity;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; later changes to
     * that list appear only after another notify.
     */
    public void fillData(ArrayList<HomePageModel> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = mInflater.inflate(R.layout.item_race_list, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }
            HomePageModel homePageModel = mDatas.get(position);
            ((PhotoViewHolder) holder).bindItem(homePageModel);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.race_iv)
        ImageView race_iv;
        @BindView(R.id.race_title)
        TextView race_title;
        @BindView(R.id.race_pos_spinner) //选择上传位置的Spinner
                Spinner race_pos_select;
        @BindView(R.id.race_date)
        TextView race_date;
        @BindView(R.id.race_province)
        TextView race_province;
        @BindView(R.id.race_address)
        TextView race_address;
        @BindView(R.id.left_textview)
        TextView left_textview;
        @BindView(R.id.race_info_ll)
        LinearLayout race_info_ll;
        @BindView(R.id.textview_show_uploaded)
        TextView textview_show_uploaded;
        @BindView(R.id.textview_show_daxie)
        TextView textview_show_daxie;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on every bind, so the listeners are replaced each time and capture the race now
         * shown in this holder.
         */
        public void bindItem(final HomePageModel homePageModel) {

            ImageUtils.showImgViaNet(race_iv, homePageModel.getPoster(), R.mipmap.bg_loading_default);
            ViewsUtil.showTextInTV(race_title, homePageModel.getTitle());
            ViewsUtil.showTextInTV(race_date, DateUtil.formatDateLong(homePageModel.getStart_time(), DateUtil.FORMAT_SHORT));
            ViewsUtil.showTextInTV(race_province, homePageModel.getCity());
            ViewsUtil.showTextInTV(race_address, homePageModel.getField());
            // Rebuilt on each bind so a recycled spinner shows the new race's locations and stored
            // choice.
            initSelectPhotoUploadPosition(race_pos_select, homePageModel);

            textview_show_uploaded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored upload mode picks the screen mode: the two video modes open with
                    // 1, and any other value, including the default when unset, opens with 0. The
                    // textview_show_daxie listener below uses 3 and 2 the same way.
                    int value = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                    if (value == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE || value == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE) {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 1);
                    } else {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 0);
                    }
                }
            });
            textview_show_daxie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int value = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                    if (value == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE || value == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE) {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 3);
                    } else {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 2);
                    }
                }
            });

            left_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean canAlterDialog = false;
                    // Allowed when now lies within the race's start and end times.
                    if (checkIfClick(homePageModel.getStart_time(), homePageModel.getEnd_time())) {
                        canAlterDialog = true;
                    }
                    // When both upload times are set, the upload window alone decides and
                    // overrides the race-time result, so a finished race with an open upload
                    // window can still be chosen.
                    if (homePageModel.getStart_upload_time() > 0 && homePageModel.getEnd_upload_time() > 0) {
                        if (checkIfClick(homePageModel.getStart_upload_time(), homePageModel.getEnd_upload_time())) {
                            canAlterDialog = true;
                        } else {
                            canAlterDialog = false;
                        }
                    }
                    LogCus.d("是否可以点击：" + canAlterDialog);
                    boolean isUploading = false;
                    // Another race counts as uploading when an upload activity name is recorded
                    // and its id differs from this race; an upload for this same race does not
                    // block it.
                    if (AutoUploadPhotoActivity.isUploadActivityName != null) {
                        if (AutoUploadPhotoActivity.isUploadActivityId != homePageModel.getId()) {
                            isUploading = true;
                        }
                    }
                    // Shows the confirmation only when allowed and no other race is uploading; if
                    // another race is uploading but its name is empty, neither dialog applies and
                    // the out-of-date toast is shown.
                    if (canAlterDialog && !isUploading) {
                        showAlertDialog(homePageModel);
                    } else if (isUploading && !TextUtils.isEmpty(AutoUploadPhotoActivity.isUploadActivityName)) {
                        showIsUploadingDialog();
                    } else {
                        ToastUtils.show(mActivity, ResourceUtils.getString(R.string.out_of_take_date));
                    }
                }
            });
        }

    }

    /**
     * Does nothing without an activity.
     */
    private void showAlertDialog(final HomePageModel homePageModel) {
        if (mActivity == null) {
            return;
        }
        // No stored choice, the prompt at index 0 or a race without locations give -1, which means
        // no location chosen.
        Object selectedIndex = positionIndexWithRace.get(homePageModel.getId());
        String s = selectedIndex == null ? null : selectedIndex.toString();
        if (s != null) {
            // Stored values are the Integer positions put by the spinner listener, so parsing
            // their text gives back the same row.
            int result = Integer.valueOf(s);
            // Row 0 is the prompt, and a race without locations offers only a placeholder row, so
            // both mean no location.
            if (result == 0 || Boolean.FALSE.equals(isSupportSelectPhotoUploadPositionWithRace.get(homePageModel.getId()))) {
                IYDApp.M_CURRENT_UPLOAD_POS = Finals.SELECT_UPLOAD_POSITION_NOT_INIT;
            } else {
                // Spinner row r maps to GPS list index r - 1; row 2 gives index 1, the second
                // location.
                IYDApp.M_CURRENT_UPLOAD_POS = (result - 1);
            }
        } else {
            IYDApp.M_CURRENT_UPLOAD_POS = Finals.SELECT_UPLOAD_POSITION_NOT_INIT;
        }
        Log.d(TAG, "start check M_CURRENT_UPLOAD_POS = " + IYDApp.M_CURRENT_UPLOAD_POS);
        // Without a location only a one-button notice is shown and nothing is launched.
        if (IYDApp.M_CURRENT_UPLOAD_POS == Finals.SELECT_UPLOAD_POSITION_NOT_INIT) {
            Dialogutils.showOneStageDialog(mActivity, homePageModel.getTitle(), mActivity.getString(R.string.upload_position_need_not_null), "重新选择");
        } else {
            String userName = IYDUserManager.getUserName();
            // The listener passed here saves the race id, opens the upload screen, makes this race
            // the current upload, and connects the MTP device only if the stored USB status says
            // one is connected.
            Dialogutils.showTwoStageDialog(mActivity, "当前赛事为 \"" + homePageModel.getTitle() + "\"\n登录用户：" + userName, "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * Sp to save activity Id
                     * **/
                    SaveListToSP.saveActivityId(mActivity, "" + homePageModel.getId());
                    ToggleAcitivyUtil.toUserUpLoadPicActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), DISTINGUISH_TYPE);
                    IYDApp.M_CURRENT_UPLOAD = homePageModel;
                    boolean deviceIsConnect = PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status", false);
                    if (deviceIsConnect) {
                        Log.d(TAG, "start RACE connect MTP");
                        MTPSyncPhotoManager.getInstance(mActivity).connectMTPDevice();
                    } else {
                        Log.d(TAG, "start RACE disconnect MTP");
                    }
                }
            });
        }
    }

    private void showIsUploadingDialog() {

        if (mActivity == null) {
            return;
        }
        // Names the race whose automatic upload is running.
        Dialogutils.showOneStageDialog(mActivity, "", "赛事 \"" + AutoUploadPhotoActivity.isUploadActivityName + "\" 正在自动上传中", "确定");
    }

    /**
     * True when the current time lies between activity_start and acitivity_end, both inclusive; a
     * start after the end always gives false.
     */
    private boolean checkIfClick(long activity_start, long acitivity_end) {
        long mCurrentTime = System.currentTimeMillis();
        if (activity_start <= mCurrentTime && mCurrentTime <= acitivity_end) {
            return true;
        }
        return false;
    }

    /**
     * Fills the spinner with a prompt row followed by the race's locations, or with the prompt and
     * one fixed not-supported row when it has none, and records which case applies for
     * showAlertDialog. A null spinner returns before either map is touched.
     */
    public void initSelectPhotoUploadPosition(Spinner spinner, final HomePageModel homePageModel) {
        List<String> result = new ArrayList();
        if (spinner == null) {
            return;
        }
        result.add(mActivity.getString(R.string.select_photo_upload_position));
        ArrayList<HomePageModel.GPS_LIST> gpsList = homePageModel.getGpsList();
        if (gpsList != null && gpsList.size() > 0) {
            Log.d(TAG, "Race is " + homePageModel.getTitle() + " gps list size = " + gpsList.size());
            isSupportSelectPhotoUploadPositionWithRace.put(homePageModel.getId(), true);
            for (int position = 0; position < gpsList.size(); position++) {
                result.add(gpsList.get(position).location);
                Log.d(TAG, "gps list list = " + position + " position gps_location_name is = " + gpsList.get(position).location);
            }
        } else {
            result.add("赛事不支持");
            isSupportSelectPhotoUploadPositionWithRace.put(homePageModel.getId(), false);
        }
        PositionSelectAdapter mPositionSelectAdapter = new PositionSelectAdapter(mActivity);
        mPositionSelectAdapter.setData(result);
        spinner.setAdapter(mPositionSelectAdapter);
        // A new adapter resets the spinner to row 0, so the row stored for this race is shown again.
        Object storedRow = positionIndexWithRace.get(homePageModel.getId());
        // The stored row is clamped to the last row in case the race now has fewer locations: a
        // stored 3 with one location gives min(3, 1) = 1.
        spinner.setSelection(storedRow != null ? Math.min((Integer) storedRow, result.size() - 1) : 0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "homePageModel.getId() =" + homePageModel.getId() + ",  pos select = " + position);
                // Every selection, including row 0, overwrites this race's stored row; keying by
                // race id rather than adapter position lets the choice survive recycling.
                positionIndexWithRace.put(homePageModel.getId(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the row slot rather than the race in it.
        return position;
    }

    /**
     * Spinner adapter showing one text row per string; setData uses the given list without copying
     * it.
     */
    public class PositionSelectAdapter extends BaseAdapter {
        List<String> data = new ArrayList();
        Context mContext = null;

        public PositionSelectAdapter(Context context) {
            this.mContext = context;
        }

        public void setData(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size() == 0 ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewForAdapterItem mViewForAdapterItem;
            View thumbView;
            // First use inflates the row and stores its TextView in the tag; recycled rows reuse
            // that tag, so findViewById runs once per row view.
            if (convertView == null) {
                mViewForAdapterItem = new ViewForAdapterItem();
                thumbView = LayoutInflater.from(mContext).inflate(R.layout.item_select_position_list, null);
                mViewForAdapterItem.mTextView = (TextView) thumbView.findViewById(R.id.tv_select_position);
                thumbView.setTag(mViewForAdapterItem);
            } else {
                thumbView = convertView;
                mViewForAdapterItem = (ViewForAdapterItem) convertView.getTag();
            }
            mViewForAdapterItem.mTextView.setText(data.get(position));
            return thumbView;
        }

        private class ViewForAdapterItem {
            TextView mTextView;
        }
    }

}
