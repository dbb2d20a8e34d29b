/*
 * Shows a list of races in a RecyclerView and leads the user from a race row into photo upload.
 * Each row shows its poster and texts, and builds a spinner of upload positions from the race's
 * GPS list. The row picked for each race is kept in a map keyed by race id, along with whether the
 * race has positions at all. Tapping the row's left text asks the server for storage status, then
 * checks the upload time window and whether another race is auto-uploading, then turns the stored
 * spinner row into the global upload position and asks for confirmation. The row's two other texts
 * open the upload screen in one of four modes.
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
import okhttp3.RequestBody;
import okhttp3.Response;

public class ActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ActivityListAdapter.class.getSimpleName();

    /**
     * Passed as the last argument when the confirm dialog opens the user upload screen.
     */
    public static final int DISTINGUISH_TYPE = 1;
    private static final String USER_UID = "user_vip_uid";

    /**
     * Rows to show. This is null until fillData is called, and getItemCount reports zero while it
     * is null.
     */
    private ArrayList<HomePageModel> mDatas;
    private final LayoutInflater mInflater;
    private Activity mActivity;

    private Launcher.MSGHandler mHandler = new Launcher.MSGHandler();

    /**
     * Maps a race id to the last spinner row picked for that race. The spinner listener writes it
     * and the upload start reads it. It outlives the row views, so a recycled row can show the
     * race's choice again.
     */
    private Map positionIndexWithRace = new HashMap<>();
    /**
     * Maps a race id to true when the race has GPS positions, or false when its spinner holds only
     * the not-supported row. It is filled each time a row is bound.
     */
    private Map isSupportSelectPhotoUploadPositionWithRace = new HashMap<>();

    //  用于判断是否可以点击上传图片
    //  设定时间为3天
    //  比赛开始几天内可以上传,结束几天内可以上传
    //  3*24*60*60
    long threeDayMil = 3 * 24 * 60 * 60 * 1000L;

    public ActivityListAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
    }

    /**
     * Replaces the whole list and redraws every row. Spinner choices carry over only through the
     * maps keyed by race id.
     */
    public void fillData(ArrayList<HomePageModel> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, whatever the viewType.
        View mView = mInflater.inflate(R.layout.item_race_list, parent, false);
        return new PhotoViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PhotoViewHolder) {
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }

            final HomePageModel mHomePageModle = mDatas.get(position);
            ((PhotoViewHolder) holder).bindItem(mHomePageModle);

        }
    }


    @Override
    public long getItemId(int position) {
        // Ids are row indexes, so the same race can get a different id after fillData supplies a
        // new order.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Runs the final checks before an upload is confirmed. The allowed window comes from the race
     * start and end times, but when both upload times are positive they replace it; for example,
     * upload times 0 and 500 keep the race times. A different race recorded as auto-uploading also
     * blocks the upload. The user then sees the uploading dialog if that race has a nonempty name,
     * and the out-of-date toast otherwise.
     */
    private void initShot(HomePageModel model) {
        boolean clickable = checkIfClick(model.getStart_time(), model.getEnd_time());

        if (model.getStart_upload_time() > 0 && model.getEnd_upload_time() > 0) {
            clickable = checkIfClick(model.getStart_upload_time(), model.getEnd_upload_time());
        }

        LogCus.d("是否可以点击：" + clickable);

        String isUploadActivityName = AutoUploadPhotoActivity.isUploadActivityName;
        boolean isUpload = false;
        // Only another race blocks: if the recorded id equals this race's id, isUpload stays
        // false.
        if (isUploadActivityName != null && AutoUploadPhotoActivity.isUploadActivityId != model.getId()) {// 如果isUplading!=null，证明有赛事正在自动上传，点上传后提示
            isUpload = true;
        }

        if (!clickable || isUpload) {
            if (isUpload && !TextUtils.isEmpty(AutoUploadPhotoActivity.isUploadActivityName)) {
                showIsUploadingDialog();
            } else
                ToastUtils.show(mActivity, ResourceUtils.getString(R.string.out_of_take_date));
            return;
        }

        showAlertDialog(model);
    }

    /**
     * Asks the server whether this user may upload to the race and how full its storage is. OkHttp
     * calls back on a worker thread, so every UI step is posted with runOnUiThread. A status of OK
     * with is_attention 1 and is_canUpload 0 stops the upload: the race creator gets the storage
     * dialog and anyone else gets a toast of the attention text. Any other flag combination goes
     * on to initShot, and a non-OK status shows the server message.
     */
    public void getOverplusStorageSpace(final long signEventId, final HomePageModel homePageModel) {
        long uid = IYDUserManager.getUserLoginedUID();
        RequestBody requestBody = new FormBody.Builder()
                .add("uid", uid + "")
                .add("activity_id", signEventId + "")
                .build();

        // The last argument receives a message when RequestUtils reports that the network was
        // lost.
        RequestUtils.okPostFormRequest(Restapi.Json.GetOverplusStorageSpace, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showToast(ResourceUtils.getString(R.string.network_losttouch));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                final UploadWatermarkBean uploadWatermarkBean = new Gson().fromJson(string, UploadWatermarkBean.class);
                if (uploadWatermarkBean.getStatus() == Finals.StatusOK) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UploadWatermarkBean.ResultBean result = uploadWatermarkBean.getResult();
                            // A missing result ends the flow without any message to the user.
                            if (result == null)
                                return;

                            int is_attention = result.getIs_attention();
                            int is_creater = result.getIs_creater();
                            int is_canUpload = result.getIs_canUpload();

                            if (is_attention == 1 && is_canUpload == 0) {//不让上传
                                if (is_creater == 1) {//赛事管理员
                                    initDialog(result.getStorage_persent(), result.getStorage_space(),
                                            result.getAttention(), result.getConn_tel());
                                } else {
                                    showToast(result.getAttention());
                                }
                            } else {
                                initShot(homePageModel);
                            }
                        }
                    });
                } else {
                    showToast(uploadWatermarkBean.getMsg());
                }
            }
        }, new RequestUtils.OnNetworkLostTouch() {
            @Override
            public void lostTouch(String str) {
                showToast(str);
            }
        });
    }

    /**
     * Posts the toast to the UI thread, so the network callbacks can call it directly.
     */
    private void showToast(final String str) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mActivity, str);
            }
        });
    }

    /**
     * Shows the storage dialog with the server's percentage, space, notice and phone number; its
     * button only hides the dialog.
     */
    private void initDialog(int storage_persent, String storage_space, String attention, String conn_tel) {
        if (mActivity == null)
            return;
        Dialogutils.showFullStorageDialog(mActivity, storage_persent, storage_space, attention, conn_tel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogutils.hideAialog();
            }
        });
    }

    /**
     * Turns the spinner row saved for this race into IYDApp.M_CURRENT_UPLOAD_POS, and stops with a
     * prompt if no position results. Otherwise it asks the user to confirm the race and login
     * name. On confirm it saves the race id, opens the user upload screen, records the race as the
     * current upload, and starts an MTP connection if the stored USB flag is set.
     */
    private void showAlertDialog(final HomePageModel homePageModel) {
        if (mActivity == null)
            return;
        // A missing entry means this race's spinner never reported a choice, which yields the
        // not-initialised position below.
        Object selectedPos = positionIndexWithRace.get(homePageModel.getId());
        String pos = selectedPos != null ? selectedPos.toString() : null;

        if (pos != null) {
            // Spinner row n maps to upload position n - 1, because row 0 is the prompt. For
            // example, row 2 gives position 1, and row 0 gives -1, as does any row of a race
            // without positions.
            int item = Integer.valueOf(pos);
            // Boolean.FALSE.equals returns false for a missing entry, so a race absent from the
            // support map is treated as supported.
            if (item == 0 || Boolean.FALSE.equals(isSupportSelectPhotoUploadPositionWithRace.get(homePageModel.getId()))) {//空   不支持自动上传
                IYDApp.M_CURRENT_UPLOAD_POS = Finals.SELECT_UPLOAD_POSITION_NOT_INIT;
            } else {
                IYDApp.M_CURRENT_UPLOAD_POS = item - 1;
            }
        } else {
            IYDApp.M_CURRENT_UPLOAD_POS = Finals.SELECT_UPLOAD_POSITION_NOT_INIT;
        }

        Log.d(TAG, "start check M_CURRENT_UPLOAD_POS = " + IYDApp.M_CURRENT_UPLOAD_POS);

        // Both the prompt row and a race without positions end here, so the confirm dialog appears
        // only with a real position.
        if (IYDApp.M_CURRENT_UPLOAD_POS == Finals.SELECT_UPLOAD_POSITION_NOT_INIT) {
            Dialogutils.showOneStageDialog(mActivity, homePageModel.getTitle(),
                    mActivity.getString(R.string.upload_position_need_not_null), "重新选择");
            return;
        }

        String userName = IYDUserManager.getUserName();

        Dialogutils.showTwoStageDialog(mActivity, "当前赛事为 \"" + homePageModel.getTitle() + "\"\n登录用户：" + userName, "否", "是",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SaveListToSP.saveActivityId(mActivity, homePageModel.getId() + "");
                        ToggleAcitivyUtil.toUserUpLoadPicActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(),
                                DISTINGUISH_TYPE);
                        IYDApp.M_CURRENT_UPLOAD = homePageModel;

                        //  通知MTP开始连接
                        boolean usb_device_connect_status = PreferencesUtils.getBoolean(IYDApp.getContext(),
                                "pkey_usb_device_connect_status", false);
                        if (usb_device_connect_status) {
                            Log.d(TAG, "start RACE connect MTP");
                            MTPSyncPhotoManager.getInstance(mActivity).connectMTPDevice();
                        } else {
                            Log.d(TAG, "start RACE disconnect MTP");
                        }

                    }
                });
    }

    private void showIsUploadingDialog() {
        if (mActivity == null)
            return;
        // The text names the race recorded by AutoUploadPhotoActivity as uploading, not the race
        // the user tapped.
        Dialogutils.showOneStageDialog(mActivity, "", "赛事 \"" + AutoUploadPhotoActivity.isUploadActivityName + "\" 正在自动上传中", "确定");

    }

    /**
     * Returns true when the current time lies in the window widened by three days on each side,
     * bounds included. With threeDayMil at 259,200,000 ms, start 1,000,000,000,000 and end
     * 1,000,086,400,000, the window runs from 999,740,800,000 to 1,000,345,600,000.
     */
    private boolean checkIfClick(long startTimeMill, long endTimeMill) {
        boolean result = false;

        long startPlus3Day = startTimeMill - this.threeDayMil;
        long endPlus3Day = endTimeMill + this.threeDayMil;

        long currentMill = System.currentTimeMillis();

        if (startPlus3Day <= currentMill && currentMill <= endPlus3Day) {
            result = true;
        }
        return result;
    }

    /**
     * Rebuilds the spinner for a bound row: row 0 is the prompt, followed by one row per GPS
     * location or a single not-supported row. For example, three locations give four rows, and
     * picking row 3 later yields upload position 2. It also records whether the race supports
     * positions, and stores each new pick under the race id.
     */
    public void initSelectPhotoUploadPosition(Spinner spinner, final HomePageModel homePageModel) {

        List<String> data = new ArrayList<String>();

        //  控件为空不设置
        if (spinner == null)
            return;

        data.add(mActivity.getString(R.string.select_photo_upload_position));

        ArrayList<HomePageModel.GPS_LIST> gpsList = homePageModel.getGpsList();
        //  有gps位置，表示支持自动上传，加入下拉列表
        if (gpsList != null && gpsList.size() > 0) {
            Log.d(TAG, "Race is " + homePageModel.getTitle() + " gps list size = " + gpsList.size());
            isSupportSelectPhotoUploadPositionWithRace.put(homePageModel.getId(), true);

            for (int i = 0; i < gpsList.size(); i++) {
                data.add(gpsList.get(i).location);
                Log.d(TAG, "gps list list = " + i + " position gps_location_name is = " + gpsList.get(i).location);
            }
        } else {
            //  添加一行表示该赛事不支持自动上传
            data.add("赛事不支持");
            isSupportSelectPhotoUploadPositionWithRace.put(homePageModel.getId(), false);
        }

        PositionSelectAdapter positionSelectAdapter = new PositionSelectAdapter(mActivity);
        positionSelectAdapter.setData(data);

        spinner.setAdapter(positionSelectAdapter);
        // A new adapter resets the spinner to row 0, so the row stored for this race is shown again.
        Object storedRow = positionIndexWithRace.get(homePageModel.getId());
        // Clamping keeps a stored row valid when the list has become shorter; for example, a
        // stored row 4 with three rows shows row 2.
        spinner.setSelection(storedRow != null ? Math.min((Integer) storedRow, data.size() - 1) : 0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                Log.d(TAG, "homePageModel.getId() =" + homePageModel.getId() + ",  pos select = " +
                        "" + position);
                // The position is boxed as an Integer, which is what the cast on rebinding
                // expects.
                positionIndexWithRace.put(homePageModel.getId(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Supplies the position rows to the spinner; the same getView serves both the closed spinner
     * and its drop-down.
     */
    public class PositionSelectAdapter extends BaseAdapter {


        List<String> data = new ArrayList<>();
        Context mContext;

        public PositionSelectAdapter(Context context) {
            mContext = context;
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
            ViewForAdapterItem holder = null;
            // A row is inflated only when the spinner has none to reuse. A reused row carries its
            // TextView in its tag, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewForAdapterItem();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_position_list, null);
                holder.mTextView = (TextView) convertView.findViewById(R.id.tv_select_position);
                convertView.setTag(holder);
            } else {
                holder = (ViewForAdapterItem) convertView.getTag();
            }

            holder.mTextView.setText(data.get(position));

            return convertView;
        }

        private class ViewForAdapterItem {
            TextView mTextView;
        }

    }


    /**
     * Holds one race row. ButterKnife.bind fills the annotated fields through the generated
     * binding class, and bindItem sets the data and click handlers for each race shown.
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
         * Runs each time the holder shows a race, so the listeners are replaced rather than added
         * and each one captures the current race.
         */
        public void bindItem(final HomePageModel homePageModel) {
            ImageUtils.showImgViaNet(race_iv, homePageModel.getPoster(), R.mipmap.bg_loading_default);
            ViewsUtil.showTextInTV(race_title, homePageModel.getTitle());
            ViewsUtil.showTextInTV(race_date, DateUtil.formatDateLong(homePageModel.getStart_time(), DateUtil.FORMAT_SHORT));

            ViewsUtil.showTextInTV(race_province, homePageModel.getCity());
            ViewsUtil.showTextInTV(race_address, homePageModel.getField());

            //  动态设置赛事上传位置
            initSelectPhotoUploadPosition(race_pos_select, homePageModel);

            textview_show_uploaded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload mode is read from preferences at click time, with
                    // SUPPORT_CAMERA_OTG_HQ_UPDATE as the default. Either video setting gives mode
                    // 1 and any other value gives mode 0; the other text applies the same test to
                    // give 3 or 2.
                    int support_local_update = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                    if ((support_local_update != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) && (support_local_update != AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE)) {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 0);
                    } else {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 1);
                    }
                }
            });

            textview_show_daxie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int support_local_update = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                    if ((support_local_update != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) && (support_local_update != AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE)) {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 2);
                    } else {
                        ToggleAcitivyUtil.toUpLoadPhotoActivity(mActivity, homePageModel.getId(), homePageModel.getTitle(), 3);
                    }
                }
            });

            left_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the stored full_of_memory value to an empty string before the storage
                    // check starts.
                    PreferencesUtils.putString(IYDApp.getContext(), "full_of_memory", "");
                    getOverplusStorageSpace(homePageModel.getId(), homePageModel);

                }
            });

        }
    }
}
