/*
 * Shows a list of races in a RecyclerView and starts the upload flows for a chosen race. fillData
 * supplies the rows; each bound row shows poster, title, start date, city and field, plus a
 * spinner of upload locations whose chosen row is remembered per race id. Tapping left_textview
 * posts a storage-space check; on success it either reports a full store or goes on to initShot,
 * which checks the upload window and any other running auto-upload before showAlertDialog turns
 * the remembered spinner row into IYDApp.M_CURRENT_UPLOAD_POS and asks for confirmation. The two
 * other text views open the photo upload screen in one of four modes taken from a stored
 * preference.
 */
package com.zennolia.photographer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.R;
import com.zennolia.photographer.config.Restapi;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.manager.mtpsyncphoto.MTPSyncPhotoManager;
import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.model.UploadWatermarkBean;
import com.zennolia.photographer.utils.DateUtil;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.ImageUtils;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.RequestUtils;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.utils.SaveListToSP;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.utils.ToggleAcitivyUtil;
import com.zennolia.photographer.utils.ViewsUtil;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;
import com.zennolia.photographer.views.activitys.Launcher;
import com.zennolia.photographer.widget.RoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class ActivityTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ActivityTestListAdapter.class.getSimpleName();
    private static final String USER_UID = "user_vip_uid";
    /**
     * Passed as the last argument when the confirmed race opens the user upload screen.
     */
    public static final int DISTINGUISH_TYPE = 2;
    private final LayoutInflater mInflater;
    private Activity mActivity;
    private ArrayList<HomePageModel> mDatas;
    private Launcher.MSGHandler mHandler = new Launcher.MSGHandler();
    /**
     * Race id to the spinner row last picked for it, counting the prompt row as 0; written by the
     * spinner listener and read both when rebinding the spinner and in showAlertDialog.
     */
    private Map positionIndexWithRace = new HashMap();
    /**
     * Race id to true when the race has GPS locations and false when it has none; set on every
     * bind so showAlertDialog can ignore rows of races without locations.
     */
    private Map isSupportSelectPhotoUploadPositionWithRace = new HashMap();

    public ActivityTestListAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mActivity = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row; passing null
     * empties the list because getItemCount returns 0.
     */
    public void fillData(ArrayList<HomePageModel> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = mInflater.inflate(R.layout.item_race_list, parent, false);
        return new PhotoViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are only bound while the list is non-empty, so a null or empty list leaves holders
        // untouched.
        if (holder instanceof PhotoViewHolder) {
            if (mDatas != null && mDatas.size() != 0) {
                final HomePageModel homePageModel = mDatas.get(position);
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                photoViewHolder.bindItem(homePageModel);

            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks one of three outcomes. Example: now inside the window and no upload activity name set
     * gives the confirm dialog; another race's name set gives the "uploading" dialog; otherwise,
     * including outside the window or a name that is empty, a toast says the take date is over.
     */
    private void initShot(HomePageModel homePageModel) {
        boolean isTimeCanClick = checkIfClick(homePageModel.getStart_upload_time(), homePageModel.getEnd_upload_time());
        LogCus.d("是否可以点击：" + isTimeCanClick);
        // True only when an auto-upload is recorded and it belongs to a different race; the same
        // race uploading does not block it.
        boolean isOtherUploading = AutoUploadPhotoActivity.isUploadActivityName != null && AutoUploadPhotoActivity.isUploadActivityId != homePageModel.getId();
        if (isTimeCanClick && !isOtherUploading) {
            showAlertDialog(homePageModel);
        } else if (isOtherUploading && !TextUtils.isEmpty(AutoUploadPhotoActivity.isUploadActivityName)) {
            showIsUploadingDialog();
        } else {
            ToastUtils.show(mActivity, ResourceUtils.getString(R.string.out_of_take_date));
        }
    }

    /**
     * Posts the logged-in uid and race id as form fields; the callbacks run off the UI thread, so
     * all UI work goes through runOnUiThread or showToast.
     */
    public void getOverplusStorageSpace(long raceId, HomePageModel homePageModel) {
        final HomePageModel fhomePageModel = homePageModel;
        long uid = IYDUserManager.getUserLoginedUID();
        RequestUtils.okPostFormRequest(Restapi.Json.GetOverplusStorageSpace
                , new FormBody.Builder()
                        .add("uid", uid+"")
                        .add("activity_id", raceId+"")
                        .build()
                , new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        showToast(ResourceUtils.getString(R.string.network_losttouch));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final Gson gson = new Gson();
                        // The body is read once as a string and parsed with Gson; a status other
                        // than Finals.StatusOK only shows the server message.
                        String jsonBean = response.body().string();
                        final UploadWatermarkBean uploadWatermarkBean = gson.fromJson(jsonBean, UploadWatermarkBean.class);
                        if (uploadWatermarkBean.getStatus() == Finals.StatusOK) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UploadWatermarkBean.ResultBean result = uploadWatermarkBean.getResult();
                                    // A successful reply without a result stops silently, with no
                                    // toast and no dialog.
                                    if (result == null) {
                                        return;
                                    }

                                    final int isAttention = result.getIs_attention();
                                    final int isCreater = result.getIs_creater();
                                    final int isCanUpload = result.getIs_canUpload();

                                    if (isAttention == 1 && isCanUpload == 0) {
                                        //is_attention为1且is_canUpload为0时不可以上传：创建者弹出存储空间对话框，非创建者提示attention
                                        if (isCreater == 1) {
                                            //创建者，弹出存储空间已满对话框
                                            initDialog(result.getStorage_persent(),result.getStorage_space(),result.getAttention(),result.getConn_tel());
                                        } else {
                                            //非创建者 弹出result里attention
                                            showToast(result.getAttention());
                                        }
                                    } else {
                                        //正常运行进行拍摄
                                        initShot(fhomePageModel);
                                    }
                                }
                            });
                        } else {
                            showToast(uploadWatermarkBean.getMsg());
                        }
                    }
                },new RequestUtils.OnNetworkLostTouch() {
            @Override
            public void lostTouch(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so network callbacks can call it from any thread.
     */
    private void showToast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mActivity, msg);
            }
        });
    }
    /**
     * Shows the storage-full dialog with the server's percent, space, note and contact number; its
     * button only closes the dialog.
     */
    private void initDialog(int storage_persent, String storage_space, String attention, String conn_tel) {
        if (mActivity == null) {
            return;
        }

        Dialogutils.showFullStorageDialog(mActivity, storage_persent, storage_space, attention, conn_tel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogutils.hideAialog();
            }
        });
    }

    private void showAlertDialog(final HomePageModel homePageModel) {
        if (mActivity == null) {
            return;
        }
        // The spinner index includes the prompt row at 0, so index - 1 is the GPS list index.
        // Index 0, or any index of a race without locations, gives -1, meaning no location chosen.
        Object selectedRow = positionIndexWithRace.get(homePageModel.getId());
        if (selectedRow != null) {
            // Values are stored as Integer by the spinner listener; going through toString turns
            // them back into an int.
            int selectPos = Integer.valueOf(selectedRow.toString());
            // Boolean.FALSE.equals treats a missing entry as supported, so only a race known to
            // have no locations is forced to "not chosen". Example: stored row 3 for a race with
            // locations gives M_CURRENT_UPLOAD_POS 2.
            if (selectPos == 0 || Boolean.FALSE.equals(isSupportSelectPhotoUploadPositionWithRace.get(homePageModel.getId()))) {
                IYDApp.M_CURRENT_UPLOAD_POS = Finals.SELECT_UPLOAD_POSITION_NOT_INIT;
            } else {
                IYDApp.M_CURRENT_UPLOAD_POS = selectPos - 1;
            }
        } else {
            IYDApp.M_CURRENT_UPLOAD_POS = Finals.SELECT_UPLOAD_POSITION_NOT_INIT;
        }

        Log.d(TAG, "start check M_CURRENT_UPLOAD_POS = " + IYDApp.M_CURRENT_UPLOAD_POS);

        // Without a chosen location the user gets a one-button dialog asking to choose again, and
        // no upload screen is opened.
        if (IYDApp.M_CURRENT_UPLOAD_POS == Finals.SELECT_UPLOAD_POSITION_NOT_INIT) {
            Dialogutils.showOneStageDialog(mActivity, homePageModel.getTitle(), mActivity.getString(R.string.upload_position_need_not_null), "重新选择");
            return;
        }

        String userName = IYDUserManager.getUserName();
        Dialogutils.showTwoStageDialog(mActivity, "当前赛事为 \"" + homePageModel.getTitle() + "\"\n登录用户：" + userName
                , "否", "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveListToSP.saveActivityId(mActivity, homePageModel.getId() + "");
                        ToggleAcitivyUtil.toUserUpLoadPicActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), DISTINGUISH_TYPE);
                        IYDApp.M_CURRENT_UPLOAD = homePageModel;
                        boolean isConnect =PreferencesUtils.getBoolean(IYDApp.getContext(),"pkey_usb_device_connect_status",false);
                        if(isConnect){
                            Log.d(TAG,"start RACE connect MTP");
                            MTPSyncPhotoManager.getInstance(mActivity).connectMTPDevice();
                        }else{
                            Log.d(TAG,"start RACE disconnect MTP");
                        }
                    }
                });

    }

    private void showIsUploadingDialog() {
        if (mActivity == null) {
            return;
        }
        Dialogutils.showOneStageDialog(mActivity, "", "赛事 \"" + AutoUploadPhotoActivity.isUploadActivityName + "\" 正在自动上传中", "确定");
    }

    // 判断是否可以点击
    private boolean checkIfClick(long startTimeMillis, long endTimeMillis) {

        long time = System.currentTimeMillis();
        if (startTimeMillis - threeDayMil <= time && time <= endTimeMillis + threeDayMil) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 3 * 24 * 3600 * 1000 = 259,200,000 is worked out in int arithmetic, which still fits, then
     * widened to long.
     */
    long threeDayMil = 3 * 24 * 3600 * 1000;

    /**
     * Row holder for one race; ButterKnife.bind fills its annotated fields through the generated
     * binding class.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.race_iv)
        RoundedImageView race_iv;
        @BindView(R.id.race_title)
        TextView race_title;
        @BindView(R.id.race_pos_spinner)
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
         * Holders are recycled, so every bind resets the texts, rebuilds the spinner and replaces
         * all three click listeners to capture the race now shown.
         */
        public void bindItem(final HomePageModel homePageModel) {
            ImageUtils.showImgViaNet(race_iv, homePageModel.getPoster(), R.mipmap.bg_loading_default);
            ViewsUtil.showTextInTV(race_title, homePageModel.getTitle());
            ViewsUtil.showTextInTV(race_date, DateUtil.formatDateLong(homePageModel.getStart_time(), DateUtil.FORMAT_SHORT));
            ViewsUtil.showTextInTV(race_province, homePageModel.getCity());
            ViewsUtil.showTextInTV(race_address, homePageModel.getField());
            ActivityTestListAdapter.this.initSelectPhotoUploadPosition(race_pos_select, homePageModel);
            textview_show_uploaded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The preference defaults to SUPPORT_CAMERA_OTG_HQ_UPDATE; either video
                    // setting opens the screen in mode 1, anything else in mode 0.
                    int support = PreferencesUtils.getInt(IYDApp.getContext(),
                            "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                    if (support != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE && support != AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE) {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 0);
                    } else {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 1);
                    }

                }
            });

            textview_show_daxie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same preference check as the other button, but picks mode 3 for the video
                    // settings and mode 2 otherwise.
                    int support = PreferencesUtils.getInt(IYDApp.getContext(),
                            "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                    if (support != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE && support != AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE) {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 2);
                    } else {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 3);
                    }
                }
            });

            left_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes an empty string under "full_of_memory" before each storage check
                    // starts.
                    PreferencesUtils.putString(IYDApp.getContext(), "full_of_memory", "");
                    getOverplusStorageSpace(homePageModel.getId(), homePageModel);
                }


            });
        }
    }

    /**
     * Builds the spinner rows as the prompt at index 0 followed by each GPS location name, or the
     * prompt plus one "not supported" row when the race has none, and records which case applies
     * for this race.
     */
    public void initSelectPhotoUploadPosition(Spinner upload_pos_select, final HomePageModel homePageModel) {
        List<String> list = new ArrayList<>();
        // A null spinner returns before any map entry for this race is written.
        if (upload_pos_select == null) return;

        list.add(mActivity.getString(R.string.select_photo_upload_position));
        ArrayList<HomePageModel.GPS_LIST> gps_list = homePageModel.getGpsList();
        if (gps_list != null && gps_list.size() > 0) {
            Log.d(TAG, "Race is " + homePageModel.getTitle() + " gps list size = " + gps_list.size());
            isSupportSelectPhotoUploadPositionWithRace.put(homePageModel.getId(), true);
            for (int i = 0; i < gps_list.size(); i++) {
                list.add(gps_list.get(i).location);
                Log.d(TAG, "gps list list = " + i + " position gps_location_name is = " + gps_list.get(i).location);
            }
        } else {
            list.add("赛事不支持");
            isSupportSelectPhotoUploadPositionWithRace.put(homePageModel.getId(), false);
        }

        PositionSelectAdapter adapter = new PositionSelectAdapter(mActivity);
        adapter.setData(list);
        upload_pos_select.setAdapter(adapter);
        // A new adapter resets the spinner to row 0, so the row stored for this race is shown again.
        Object storedRow = positionIndexWithRace.get(homePageModel.getId());
        // Math.min keeps an old row inside the new list. Example: stored row 4 with only three
        // rows now selects row 2.
        upload_pos_select.setSelection(storedRow != null ? Math.min((Integer) storedRow, list.size() - 1) : 0);
        upload_pos_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.d(TAG, "homePageModel.getId() =" + homePageModel.getId() + ",  pos select = " + position);
                // Stores the raw spinner index, prompt row included; showAlertDialog subtracts 1
                // to get the GPS list index.
                positionIndexWithRace.put(homePageModel.getId(), position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Spinner adapter that shows each string in its own inflated text row.
     */
    public class PositionSelectAdapter extends BaseAdapter {

        Context mContext;
        List<String> data = new ArrayList<>();

        public PositionSelectAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Keeps the given list itself and redraws the spinner rows.
         */
        public void setData(List<String> list) {
            data = list;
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
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A reused row keeps its TextView in the tag, so only new rows are inflated and
            // searched.
            ViewForAdapterItem mViewForAdapterItem;
            if (view == null) {
                mViewForAdapterItem = new ViewForAdapterItem();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_select_position_list, null);
                mViewForAdapterItem.mTextView = (TextView) view.findViewById(R.id.tv_select_position);
                view.setTag(mViewForAdapterItem);
            } else {
                mViewForAdapterItem = (ViewForAdapterItem) view.getTag();
            }
            mViewForAdapterItem.mTextView.setText(data.get(position));
            return view;
        }

        /**
         * Caches the row's TextView so a reused row skips findViewById.
         */
        private class ViewForAdapterItem {
            TextView mTextView;
        }


    }
}
