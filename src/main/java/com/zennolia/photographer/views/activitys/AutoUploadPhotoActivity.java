/*
 * Runs a photo or video upload session for one event, in a mode read from the preference
 * "pkey_support_local_update". The mode sets which controls and labels the screen shows. In local
 * modes a storage folder is scanned on a background thread for matching files, and a session id is
 * read from or written to a marker file in that folder. Each file is then handed to
 * OssAutoUploadWork as an UploadPhotoTask, from a second background thread. Progress flows back
 * through default-preference counters and log entries, which a registered preference listener
 * turns into labels and a completion check. Connect-status broadcasts update the status line, and
 * a timer polls remaining storage through the presenter every 50 seconds.
 */
package com.zennolia.photographer.views.activitys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.zennolia.photographer.DB.dao.PhotoShortInfoDao;
import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.R;
import com.zennolia.photographer.adapter.ActivityListAdapter;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.manager.mtpsyncphoto.MTPSyncPhotoManager;
import com.zennolia.photographer.model.UploadWatermarkBean;
import com.zennolia.photographer.presenters.Presenter_SettingActivity;
import com.zennolia.photographer.service.CopyPhotoIntentService;
import com.zennolia.photographer.service.UploadPhotoTask;
import com.zennolia.photographer.service.UsbSyncPhtopService;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.FileUtils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.utils.ToggleAcitivyUtil;
import com.zennolia.photographer.viewinterface.View_SettingActivity;
import com.zennolia.photographer.views.baseview.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import thirdsource.upload.OssAutoUploadWork;

/**
 * Implements View_SettingActivity so the presenter created in initIntent can call back into
 * showToast and getOverplusStorageSpace. The mode constants below are compared against the int
 * stored under "pkey_support_local_update", and several static fields are shared with code outside
 * this class.
 */
public class AutoUploadPhotoActivity extends BaseActivity implements View.OnClickListener, View_SettingActivity {

    //MTP协议的插入卡 上传JPG
    public static final int SUPPORT_CAMERA_OTG_HQ_UPDATE = 0;

    //MTP协议的插入卡 上传RAW
    public static final int SUPPORT_CAMERA_OTG_RAW_UPDATE = 1;

    //存储卡插入 上传JPG
    public static final int SUPPORT_LOCAL_HQ_UPDATE = 2;

    //存储卡插入 上传RAW
    public static final int SUPPORT_LOCAL_RAW_UPDATE = 3;

    //支持直连上传原图
    public static final int SUPPORT_CAMERA_HQ_RAW_UPDATE = 4;

    //MTP/PTP 管理单张传输传输
    public static final int SUPPORT_OTG_SELECT_RAW_UPDATE = 5;

    //插入磁盘 上传视频
    public static final int SUPPORT_LOCAL_VIDEO_UPDATE = 6;

    /**
     * The initial value of isSupportLocalUpdate. initData, onResume and each connect-status
     * broadcast replace it with the stored mode. When that preference is absent they fall back to
     * SUPPORT_CAMERA_OTG_HQ_UPDATE, not to this value.
     */
    public static final int SUPPORT_OFF = -1;

    /**
     * Grouped with the camera modes in the connect-status receiver. Grouped with
     * SUPPORT_LOCAL_VIDEO_UPDATE for the video scanner, the single upload thread set in onResume,
     * and the video wording of the dialogs.
     */
    public static final int SUPPORT_CAMERA_OTG_VIDEO_UPDATE = 7;

    /**
     * Intent extra key that initIntent compares with ActivityListAdapter.DISTINGUISH_TYPE. A match
     * shows the storage panel and creates the presenter; any other value, including the default 0
     * when the extra is missing, hides the panel.
     */
    public static final String DISTINGUISH_TYPE = "distinguish_type";
    /**
     * Log tag used by the scan and timing logs in this class.
     */
    private static final String TAG = MainListActivity.class.getSimpleName();
    /**
     * Holds the event id exactly as it arrived in the intent, so it stays 0 when mActivityId is
     * turned into -1. onDestroy sets it back to 0 and clears isUploadActivityName.
     */
    public static int isUploadActivityId = 0;
    public static String isUploadActivityName = null;
    /**
     * Static, so the last choice in the sync-mode dialog is preselected the next time the dialog
     * opens, even in a new instance. Index 0 is the new-card option and 1 is the continue option.
     */
    static int indexCurrent = 0;

    //============
    private static String UPDATE_LOCAL_START_TIME = "开始时间: ";
    /**
     * These labels fill tvUploadTime. showUpdateTime builds its running text as
     * UPDATE_LOCAL_START_TIME, then the start clock time, then UPDATE_LOCAL_UPDATE_TIME, then the
     * elapsed seconds.
     */
    private static String UPDATE_LOCAL_START_TIME_INIT = "开始时间: 等待初始化";
    private static String UPDATE_LOCAL_START_TIME_NOT_SUPPORT = "开始时间: 此模式不支持";
    private static String UPDATE_LOCAL_START_TIME_GET_FAILED = "开始时间: 获取失败";
    private static String UPDATE_LOCAL_UPDATE_TIME = " 用时:";
    /**
     * Path labels for tvUploadRootPath. Local modes show the prefix plus the scanned root; camera
     * modes show the not-supported text.
     */
    private String UPDATE_LOCAL_UPDATE_PATH = "文件目录: ";
    private String UPDATE_LOCAL_UPDATE_PATH_INIT = "文件目录: 等待初始化";
    private String UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT = "文件目录: 此模式不支持";
    /**
     * Intent extra keys read in initIntent for the screen title and the event id.
     */
    public static final String TITLE = "title";
    public static final String ACTIVITY_ID = "activity_id";

    /**
     * Suffixes appended after the mode label in tvConnectStatus. The connected ones insert
     * MTPSyncPhotoManager.mCurrentCameraType before the suffix in most branches.
     */
    public static final String DEVICE_CONNECTED = "-已连接";
    public static final String DEVICE_CONNECTED_OTG_RAW = " : OTG上传原图, 设备已连接";
    public static final String DEVICE_DISCONNECTED_SUPPORT_CARMEAR_RAW_UPDATE = " : 请插入设备 or 点击开始";
    public static final String DEVICE_DISCONNECTED_SUPPORT_LOCAL_HQ_UPDATE = " : 屏蔽直连和OTG";
    public static final String DEVICE_DISCONNECTED_SUPPORT_LOCAL_RAW_UPDATE = " :  屏蔽直连和OTG";
    public static final String DEVICE_DISCONNECTED_MTP_CRASH = " : 相机异常, 请重新拔插设备";
    public static final String DEVICE_DISCONNECTED_COMMON = " : 请插入设备";

    /**
     * Prefix of the crash message. The broadcast receiver appends the raw mode number to it; for
     * example mode 1 gives the prefix, then "1", then DEVICE_DISCONNECTED_MTP_CRASH.
     */
    public static final String CURRENT_MODE = "模式";
    /**
     * Scan state machine: INIT, then SCANING once the scan thread starts, then READY_TO_UPLOAD
     * after the scan result reaches the UI thread, then UPLOADING inside the transfer thread.
     * resetAutoUploadParas returns it to INIT, and startLocalScanAndStart proceeds only from INIT.
     */
    private static final int INIT = -1;
    private static final int SCANING = 0;
    private static final int READY_TO_UPLOAD = 1;
    private static final int UPLOADING = 2;
    /**
     * Argument codes for showUpdateTime. They form a separate domain from the scan states above,
     * even though TRANS_DONE_TYPE and READY_TO_UPLOAD share the value 1.
     */
    private static final int TRANS_DONE_TYPE = 1;
    private static final int TRANS_USB_PLUG_TYPE = 2;
    private static final int TRANS_DOING_TYPE = 3;
    /**
     * Timing counters in whole seconds since the epoch, where 0 means not set. The base count is
     * taken when a scan finishes, and the really count is refreshed by every upload success or
     * failure callback.
     */
    public static long mLocalUpdateTimeBaseCount = 0;
    public static long mLocalUpdateTimeReallyCount = 0;
    /**
     * Clock text (HH:mm:ss) of the session start, as written by initUpdateTimeBaseShow.
     * showUpdateTime fills it in lazily while it is null.
     */
    public static String mLocalUpdateTimeBaseTime = null;
    /**
     * In SUPPORT_CAMERA_HQ_RAW_UPDATE mode this flag chooses marker prefix 1 in saveSDFileToUsb.
     * It also gates the completion check in updatePassFailTotalNumber. getCameraDirectModePath and
     * the connect-status receiver set it, and resetAutoUploadParas clears it.
     */
    public static boolean isEnableCameraRawUpload = false;
    /**
     * Session id returned by saveSDFileToUsb. It is passed to every UploadPhotoTask and used as a
     * lookup key for files already uploaded.
     */
    private static String aydUploadUUID;
    /**
     * Root folder for the scan, copied from the preference "pkey_support_local_update_path" by
     * onResume and startLocalScanAndStart, or chosen by initSDPath.
     */
    private String mLocalPicRootPath = null;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    public static AutoUploadPhotoActivity mActivity;
    /**
     * Derived in initData from the display width through getBaseHeight.
     */
    protected float BASE_HEIGHT;
    protected int WIDTH_SCREEN;
    /**
     * Video handling choice from "pkey_video_check_type", in the range 0 to 3. It picks the label
     * suffix in initView. Values 0 and 3 also route video tasks through addUploadTaskSubmit in
     * startLocalTransfer.
     */
    private int indexVideoCurrentSetting;

    /**
     * All views marked with BindView are filled by ButterKnife.bind in onCreate. Any init step
     * that touches them must run after that call.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_connect_status)
    TextView tvConnectStatus;
    @BindView(R.id.left_back_ib)
    TextView leftBackIb;
    @BindView(R.id.tv_upload_progress)
    TextView tvUploadProgress;
    @BindView(R.id.tv_upload_log)
    TextView tvUploadLog;
    @BindView(R.id.tv_upload_root_path)
    TextView tvUploadRootPath;
    @BindView(R.id.tv_upload_time)
    TextView tvUploadTime;
    @BindView(R.id.button_start_local_update)
    Button btStartLocalUpload;
    @BindView(R.id.button_insert_local_update)
    Button btInsertLocalUpload;
    @BindView(R.id.tv_show_uploaded)
    TextView tvShowUploaded;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.storage_display_line)
    LinearLayout storageDisplayLine;
    @BindView(R.id.full_storage_tv)
    TextView fullStorageTv;
    @BindView(R.id.full_storage_sb)
    ProgressBar fullStorageSb;
    @BindView(R.id.tv_upload_fail_number)
    TextView tvUploadFailNumber;

    /**
     * Event id from the intent. initIntent replaces 0 with -1, and this value is what the
     * preferences and presenter queries receive.
     */
    private int mActivityId;
    private String title;
    /**
     * Multiplier for the per-file pause in the transfer loop. initView sets 1.4 or 1.1 in local HQ
     * mode, but the loop sets it to 1 before each sleep. The pause used there is therefore the
     * base delay times 1.
     */
    private double mAdjustDelayPara = 1;


    /**
     * Filled by the scan thread and read by the UI runnable and the transfer thread. It is cleared
     * only by initLocalUpload in local modes and by resetAutoUploadParas, so a new scan starts
     * empty only after one of those has run.
     */
    private List<File> mUploadFileList = new ArrayList<>();
    /**
     * Created only in initIntent and only for the matching distinguish type. Otherwise it stays
     * null and the timer messages do nothing.
     */
    private Presenter_SettingActivity mPresenter;

    // local update
    private int isSupportLocalUpdate = SUPPORT_OFF;
    /**
     * Current step of the scan state machine. It is written from the scan thread, the transfer
     * thread and the UI thread.
     */
    private int mLocalUploadState = INIT;
    private PowerManager.WakeLock wakeLock;
    /**
     * Started in initView with a 50-second period and cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Created during field setup on the thread building the activity, so it is bound to that
     * thread's looper. The timer thread posts what 0 here so the presenter call runs on the
     * activity's thread. Any other what value is ignored.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mPresenter != null) {
                        mPresenter.getOverplusStorageSpace(mActivityId);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Registered on the default shared preferences in initListener and removed in onDestroy.
     * Upload counters, log entries and the folder path are all passed to this screen through those
     * preferences.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

            // Either counter changing refreshes the totals. That refresh can finish the run
            // through resetAfterTransDone.
            if ("pkey_current_upload_number".equals(key) || "pkey_current_upload_failed_number".equals(key)) {

                if (tvUploadProgress != null) {
                    updatePassFailTotalNumber();
                }
            } else if ("pkey_current_upload_log".equals(key)) {

                if (tvUploadLog != null) {
                    // Reads the newest entry before trimming the text already on screen. The entry
                    // is appended after the kept lines.
                    String preLog = PreferencesUtils.getStringDefaultPreference("pkey_current_upload_log", "");
                    //确保日志记录不超过20行
                    List<String> logLines = Arrays.asList(tvUploadLog.getText().toString().split("\n"));

                    // Keeps at most 20 lines. With 25 lines on screen, subList(6, 25) keeps the
                    // last 19 and the new entry is appended after them; with exactly 20 lines all
                    // are kept.
                    if (logLines.size() > 20) {
                        logLines = logLines.subList(logLines.size() - 19, logLines.size());
                    }
                    StringBuffer logAll = new StringBuffer();
                    // Blank lines are dropped and each kept line gets a leading newline. The text
                    // from split therefore begins with an empty element that never reaches the
                    // output.
                    for (String line : logLines) { //遍历时打印数据
                        if (!TextUtils.isEmpty(line)) {
                            logAll.append("\n");
                            logAll.append(line);
                        }
                    }
                    tvUploadLog.setText(logAll.append(preLog).toString());
                    if (scrollView != null) {
                        // Scrolls to the bottom so the newest entry stays in view.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }

            } else if ("pkey_current_upload_folder_path".equals(key)) {
                // The path comes from the default preferences, with "" as the fallback, and
                // becomes the tvUploadRootPath label.
                String path = PreferencesUtils.getStringDefaultPreference("pkey_current_upload_folder_path", "");
                updatePassFailPath(path);
            }
        }
    };
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the mode on every broadcast. Only the camera modes 0, 1, 4 and 7 react to a
            // status change; the local modes ignore it.
            if ("action_connect_status_change".equals(intent.getAction())) {
                // 0 - 未连接 1 - 已连接
                isSupportLocalUpdate = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", SUPPORT_CAMERA_OTG_HQ_UPDATE);
                if (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_HQ_UPDATE || isSupportLocalUpdate == SUPPORT_CAMERA_HQ_RAW_UPDATE || isSupportLocalUpdate == SUPPORT_CAMERA_OTG_RAW_UPDATE|| isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                    // A missing extra defaults to 0 and is handled as disconnected.
                    int mDevicePlugged = intent.getIntExtra("extra_connect_status", 0);
                    if (tvConnectStatus != null) {
                        if (1 == mDevicePlugged) {
                            if (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_HQ_UPDATE) {
                                tvConnectStatus.setText(getString(R.string.extra_hq_upload_mode) + ": " + MTPSyncPhotoManager.mCurrentCameraType + DEVICE_CONNECTED);
                                // HQ and video modes always turn raw upload off when a device
                                // connects.
                                isEnableCameraRawUpload = false;
                            }else if(isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE){
                                tvConnectStatus.setText(getString(R.string.extra_video_upload_mode) + ": " + MTPSyncPhotoManager.mCurrentCameraType + DEVICE_CONNECTED);
                                isEnableCameraRawUpload = false;
                            }else if (isSupportLocalUpdate == SUPPORT_CAMERA_HQ_RAW_UPDATE) {
                                isEnableCameraRawUpload = false;
                                tvConnectStatus.setText(getString(R.string.camera_hq_internal_raw_upload_mode) + ": " + MTPSyncPhotoManager.mCurrentCameraType + DEVICE_CONNECTED);
                                // While a camera is connected in direct HQ/RAW mode the start
                                // button stays visible but disabled. The disconnect branch below
                                // enables it and turns raw upload on, so a scan of the local temp
                                // folder can then start.
                                btStartLocalUpload.setEnabled(false);
                                btStartLocalUpload.setVisibility(View.VISIBLE);

                            } else {
                                // Raw upload turns on only when the device is not in USB mass
                                // storage mode. Otherwise the flag keeps its previous value.
                                if (!MTPSyncPhotoManager.isUsbMassStorage) {
                                    isEnableCameraRawUpload = true;
                                }
                                tvConnectStatus.setText(getString(R.string.extra_raw_upload_mode) + ": " + MTPSyncPhotoManager.mCurrentCameraType + DEVICE_CONNECTED);
                            }
                            tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.gray));


                            // Connected camera modes have no local folder or start time to show.
                            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
                            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);

                        } else {
                            if (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_HQ_UPDATE) {
                                tvConnectStatus.setText(getString(R.string.extra_hq_upload_mode) + DEVICE_DISCONNECTED_COMMON);
                                // For a disconnect, TRANS_USB_PLUG_TYPE shows the elapsed time up
                                // to the last upload callback. The reset then returns the scan
                                // state to INIT and clears the file list.
                                resetAfterTransDone(TRANS_USB_PLUG_TYPE);

                            } else if (isSupportLocalUpdate == SUPPORT_CAMERA_HQ_RAW_UPDATE) {
                                isEnableCameraRawUpload = true;
                                tvConnectStatus.setText(getString(R.string.camera_hq_internal_raw_upload_mode) + DEVICE_DISCONNECTED_SUPPORT_CARMEAR_RAW_UPDATE);
                                btStartLocalUpload.setEnabled(true);
                                btStartLocalUpload.setVisibility(View.VISIBLE);
                                tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
                                tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
                            } else if(isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE){
                                tvConnectStatus.setText(getString(R.string.extra_video_upload_mode) + DEVICE_DISCONNECTED_COMMON);
                                resetAfterTransDone(TRANS_USB_PLUG_TYPE);
                            } else {
                                tvConnectStatus.setText(getString(R.string.extra_raw_upload_mode) + DEVICE_DISCONNECTED_COMMON);
                                resetAfterTransDone(TRANS_USB_PLUG_TYPE);
                            }
                            tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.red));
                        }

                    }
                }
            } else if ("action_show_choose_continue_mode".equals(intent.getAction())) {
                //直接继续上传
                OssAutoUploadWork.IS_CONTINUE_UPLOAD=true;
                if (IYDApp.M_CURRENT_UPLOAD != null) {
                    UsbSyncPhtopService.startUsbSyncPhotoService();
                }
                PreferencesUtils.putBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",
                        true);

            } else if ("action_show_mtp_device_crash".equals(intent.getAction())) {

                // The status line for a crashed device shows the numeric mode, not its label.
                tvConnectStatus.setText(CURRENT_MODE + isSupportLocalUpdate + DEVICE_DISCONNECTED_MTP_CRASH);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.red));
            }
        }
    };

    /**
     * The order of steps matters. Views are bound first, and initIntent sets the title and id
     * before initData stores them. initData reads the mode that initView needs, and initData's
     * initLocalUpload clears the stored path before initSDPath may set a new one. initSDPath runs
     * after initListener, so its log entry reaches the preference listener. onResume then runs and
     * reads the path to enable the start button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anto_upload_photo);
        // Keeps the screen on through the window flag. keepScreenAlwaysOn adds a wake lock on top
        // of it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        mActivity = this;
        initIntent();
        initData();
        initView();
        initListener();
        keepScreenAlwaysOn(true);
        initSDPath();
    }

    /**
     * Runs only in the three local modes. With more than one storage root it takes the last one
     * plus "/DCIM"; for example roots {internal, card} give card + "/DCIM". The path is stored and
     * announced only if that folder exists. With a single root nothing is chosen and the user must
     * pick a folder through ScanStorageList.
     */
    private void initSDPath() {
        if (isSupportLocalUpdate == SUPPORT_LOCAL_RAW_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_HQ_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE) {
            String paths[] = ScanStorageList.getAllStoragePaths(this);
            if (paths.length > 1) {
                mLocalPicRootPath = paths[paths.length - 1] + "/DCIM";
                File file = new File(mLocalPicRootPath);
                if (file.exists()) {
                    PreferencesUtils.putString(IYDApp.getContext(), "pkey_support_local_update_path", mLocalPicRootPath);
                    StringBuffer logAll = new StringBuffer();
                    logAll.append("\n");
                    logAll.append("  系统已选择外部存储卡，可直接点击'开始'进行上传");
                    if (paths.length > 1) {
                        logAll.append("\n");
                        logAll.append("  系统多张存储卡，自动选择了最后一个外接设备");
                    }
                    // Writes the notice as one log entry so the preference listener appends it to
                    // tvUploadLog.
                    PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", logAll.toString());
                    logAll.setLength(0);
                    showToast("系统已选择外部存储卡，可直接点击'开始'进行上传");
                }
            }
        }
    }

    /**
     * Sets the static id and name before initData writes them to preferences. An id of 0 is kept
     * in isUploadActivityId but becomes -1 in mActivityId.
     */
    private void initIntent() {
        Intent intent = getIntent();
        mActivityId = intent.getIntExtra(ACTIVITY_ID, 0);
        title = intent.getStringExtra(TITLE);
        isUploadActivityId = mActivityId;
        if (isUploadActivityId == 0) {
            mActivityId = -1;
        }

        isUploadActivityName = title;
        final int distinguish_type = intent.getIntExtra(DISTINGUISH_TYPE, 0);
        // Called from onCreate on the activity's thread, so runOnUiThread runs the block at once.
        // The storage panel is therefore set up before initData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (distinguish_type == ActivityListAdapter.DISTINGUISH_TYPE) {
                    if (mPresenter == null) {
                        mPresenter = new Presenter_SettingActivity(AutoUploadPhotoActivity.this, AutoUploadPhotoActivity.this);
                    }
                    // First storage request. The timer started in initView repeats it every 50
                    // seconds.
                    mPresenter.getOverplusStorageSpace(mActivityId);
                    storageDisplayLine.setVisibility(View.VISIBLE);
                } else {
                    storageDisplayLine.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Runs after onCreate and again on each return to the screen. A folder path stored while the
     * screen was paused is therefore picked up here and enables the start button.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Upload thread count for addUploadTask, defaulting to 21. Both video modes override it to
        // 1 a few lines below.
        int nums = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_thread_number_upload_photo", 21);
        MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO = nums;

        isSupportLocalUpdate = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", SUPPORT_CAMERA_OTG_HQ_UPDATE);
        indexVideoCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_video_check_type", 0);
        // Republishes the event name and id on each resume so other components reading these keys
        // see the current event.
        PreferencesUtils.putString(IYDApp.getContext(), "pkey_current_upload_activity_name", title);
        PreferencesUtils.putString(IYDApp.getContext(), "pkey_current_upload_activity_id", mActivityId + "");
        if (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE) {
            MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO = 1;
        }
        if (isSupportLocalUpdate == SUPPORT_LOCAL_RAW_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_HQ_UPDATE||isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE) {
            mLocalPicRootPath = PreferencesUtils.getString(IYDApp.getContext(), "pkey_support_local_update_path", null);
            if (null != mLocalPicRootPath) {
                tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH + mLocalPicRootPath);
                // Only enables the button here, never disables it. When no path is stored, the
                // button keeps the state set by initView or resetAutoUploadParas.
                if (!btStartLocalUpload.isEnabled()) {
                    btStartLocalUpload.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Releases the wake lock taken in onCreate. Nothing in this class acquires it again on resume,
     * so afterwards only the window flag keeps the screen on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        keepScreenAlwaysOn(false);
    }

    /**
     * Prepares the screen: it measures the screen, reads the mode, writes the event name and id,
     * zeroes the three counters and clears local-upload state. It runs before initListener, so
     * these writes do not reach this screen's preference listener.
     */
    private void initData() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Width in pixels of the default display. getBaseHeight turns it into BASE_HEIGHT.
        WIDTH_SCREEN = wm.getDefaultDisplay().getWidth();
        BASE_HEIGHT = getBaseHeight();
        isSupportLocalUpdate = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", SUPPORT_CAMERA_OTG_HQ_UPDATE);
        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_activity_name", title);
        PreferencesUtils.putString(IYDApp.getContext(), "pkey_current_upload_activity_id", mActivityId + "");
        PreferencesUtils.putIntDefaultPreference("pkey_current_upload_number", 0);
        PreferencesUtils.putIntDefaultPreference("pkey_current_upload_failed_number", 0);
        PreferencesUtils.putIntDefaultPreference("pkey_current_upload_total_number", 0);
        initLocalUpload();

    }

    /**
     * Starts the storage timer and then sets up the labels and buttons for the current mode. The
     * timer task runs on the Timer's own thread, so it only sends message 0 to mHandler. Its first
     * run comes at once (delay 0), then every 50 000 ms.
     */
    private void initView() {


        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    mHandler.sendMessage(message);
                }

            }, 0, 50 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // User prefix for the status line, ending with a newline, so the mode text appears on a
        // second line.
        String user = "用户" + "-" + IYDUserManager.getUserName() + "-" + IYDUserManager.getUserLoginedUID() + "\n";
        tvTitle.setText(title);
        if (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_HQ_UPDATE) {
            // In camera modes the initial connected or disconnected look comes from the stored
            // flag "pkey_usb_device_connect_status". After that, status broadcasts update it.
            if (PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",
                    false)) {
                tvConnectStatus.setText(user + getString(R.string.extra_hq_upload_mode) + ": " + MTPSyncPhotoManager.mCurrentCameraType + DEVICE_CONNECTED);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.gray));
            } else {
                tvConnectStatus.setText(user + getString(R.string.extra_hq_upload_mode) + DEVICE_DISCONNECTED_COMMON);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.red));
            }

            btInsertLocalUpload.setVisibility(View.INVISIBLE);
            btStartLocalUpload.setVisibility(View.INVISIBLE);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
        } else if (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_RAW_UPDATE) {


            if (PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",
                    false)) {
                tvConnectStatus.setText(user + getString(R.string.extra_raw_upload_mode) + DEVICE_CONNECTED);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.gray));
                // In OTG RAW mode the start button is enabled only while disconnected, but the
                // button is made invisible just below.
                btStartLocalUpload.setEnabled(false);
            } else {
                tvConnectStatus.setText(user + getString(R.string.extra_raw_upload_mode) + DEVICE_DISCONNECTED_COMMON);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.red));
                btStartLocalUpload.setEnabled(true);
            }

            btInsertLocalUpload.setEnabled(false);
            mAdjustDelayPara = 1;
            btInsertLocalUpload.setVisibility(View.INVISIBLE);
            btStartLocalUpload.setVisibility(View.INVISIBLE);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
        } else if (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {

            boolean isConnect = PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",
                    false);
            // Maps indexVideoCurrentSetting 0 to 3 to a handling label. Any other value leaves it
            // empty, so nothing is appended.
            String videoProcessMode="";
            if (indexVideoCurrentSetting == 0) {
                videoProcessMode = "：处理-上传工具";
            } else if (indexVideoCurrentSetting == 1) {
                videoProcessMode = "：处理-服务器";
            } else if (indexVideoCurrentSetting == 2) {
                videoProcessMode = "：处理-都不处理";
            } else if (indexVideoCurrentSetting == 3) {
                videoProcessMode = "：处理-只压缩";
            }
            if (isConnect) {
                tvConnectStatus.setText(user + getString(R.string.extra_video_upload_mode) + DEVICE_CONNECTED + videoProcessMode);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.gray));
                btStartLocalUpload.setEnabled(false);
            } else {
                tvConnectStatus.setText(user + getString(R.string.extra_video_upload_mode) + DEVICE_DISCONNECTED_COMMON + videoProcessMode);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.red));
                btStartLocalUpload.setEnabled(true);
            }

            btInsertLocalUpload.setEnabled(false);
            mAdjustDelayPara = 1;
            btInsertLocalUpload.setVisibility(View.INVISIBLE);
            btStartLocalUpload.setVisibility(View.INVISIBLE);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
        } else if (isSupportLocalUpdate == SUPPORT_LOCAL_HQ_UPDATE) {
            // Local modes show both buttons but keep start disabled until a folder path exists.
            // onResume or resetAutoUploadParas enable it later.
            btInsertLocalUpload.setVisibility(View.VISIBLE);
            btStartLocalUpload.setVisibility(View.VISIBLE);
            tvConnectStatus.setText(user + getString(R.string.internal_hq_upload_mode) + DEVICE_DISCONNECTED_SUPPORT_LOCAL_HQ_UPDATE);
            tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.blue));
            // Sets a larger pause factor for high-performance devices, 1.4 against 1.1.
            if (MTPSyncPhotoManager.isHighPerformanceDevice) {
                mAdjustDelayPara = 1.4;
            } else {
                mAdjustDelayPara = 1.1;
            }
            btStartLocalUpload.setEnabled(false);

            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_INIT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_INIT);
        } else if (isSupportLocalUpdate == SUPPORT_LOCAL_RAW_UPDATE) {
            btInsertLocalUpload.setVisibility(View.VISIBLE);
            btStartLocalUpload.setVisibility(View.VISIBLE);
            tvConnectStatus.setText(user + getString(R.string.internal_raw_upload_mode) + DEVICE_DISCONNECTED_SUPPORT_LOCAL_RAW_UPDATE);
            tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.blue));

            mAdjustDelayPara = 1;
            btStartLocalUpload.setEnabled(false);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_INIT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_INIT);
        }else if (isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE) {
            btInsertLocalUpload.setVisibility(View.VISIBLE);
            btStartLocalUpload.setVisibility(View.VISIBLE);
            // Same mapping as the OTG video branch, but set directly as the whole status text. Any
            // value outside 0 to 3 leaves the status line unchanged.
            if(indexVideoCurrentSetting==0) {
                tvConnectStatus.setText(user + getString(R.string.internal_video_upload_mode) + ":处理-上传工具");
            }else if(indexVideoCurrentSetting==1){
                tvConnectStatus.setText(user + getString(R.string.internal_video_upload_mode) + ":处理-服务器");
            }else if(indexVideoCurrentSetting==2){
                tvConnectStatus.setText(user + getString(R.string.internal_video_upload_mode)+ ":处理-都不处理");
            }else if(indexVideoCurrentSetting==3){
                tvConnectStatus.setText(user + getString(R.string.internal_video_upload_mode) + ":处理-只压缩");
            }

            tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.blue));

            mAdjustDelayPara = 1;
            btStartLocalUpload.setEnabled(false);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_INIT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_INIT);
        } else if (isSupportLocalUpdate == SUPPORT_CAMERA_HQ_RAW_UPDATE) {
            if (PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",
                    false)) {
                tvConnectStatus.setText(user + getString(R.string.camera_hq_internal_raw_upload_mode) + DEVICE_CONNECTED);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.gray));
            } else {
                tvConnectStatus.setText(user + getString(R.string.camera_hq_internal_raw_upload_mode) + DEVICE_DISCONNECTED_COMMON);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            // Direct HQ/RAW mode shows only the start button, disabled at first. A disconnect
            // broadcast or resetAutoUploadParas enables it.
            btStartLocalUpload.setEnabled(false);
            btInsertLocalUpload.setEnabled(false);
            mAdjustDelayPara = 1;
            btInsertLocalUpload.setVisibility(View.INVISIBLE);
            btStartLocalUpload.setVisibility(View.VISIBLE);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
        } else if (isSupportLocalUpdate == SUPPORT_OTG_SELECT_RAW_UPDATE) {
            if (PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",
                    false)) {
                tvConnectStatus.setText(user + getString(R.string.extra_select_raw_upload_mode) + DEVICE_CONNECTED);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.gray));
            } else {
                tvConnectStatus.setText(user + getString(R.string.extra_select_raw_upload_mode) + DEVICE_DISCONNECTED_COMMON);
                tvConnectStatus.setTextColor(ResourceUtils.getColor(R.color.red));
            }
            btInsertLocalUpload.setEnabled(false);
            mAdjustDelayPara = 1;
            btInsertLocalUpload.setVisibility(View.INVISIBLE);
            btStartLocalUpload.setVisibility(View.INVISIBLE);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
        }

    }

    /**
     * The receiver covers three actions: connect status, continue mode and device crash. It is
     * unregistered in onDestroy, as is the preference listener.
     */
    private void initListener() {
        leftBackIb.setOnClickListener(this);
        tvShowUploaded.setOnClickListener(this);
        btInsertLocalUpload.setOnClickListener(this);
        btStartLocalUpload.setOnClickListener(this);
        // 注册广播
        IntentFilter filter = new IntentFilter("action_connect_status_change");
        filter.addAction("action_show_choose_continue_mode");
        filter.addAction("action_show_mtp_device_crash");
        this.registerReceiver(broadcastReceiver, filter);
        //注册share preference监听
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(IYDApp.getContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);

    }

    /**
     * Steps by screen width in pixels: 720 gives 280, 640 or less gives 240, and above 960 gives
     * 320.
     */
    protected float getBaseHeight() {
        if (WIDTH_SCREEN <= 640) {
            return 240;
        } else if (WIDTH_SCREEN <= 960) {
            return 280;
        }
        return 320;
    }

    /**
     * Handles the four clickable views registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 回退
            case R.id.left_back_ib:
                // Back navigation and the back key both go through the stop confirmation.
                showStopAutoUploadDialog();
                break;
            // 查看已上传
            case R.id.tv_show_uploaded:

                // The last argument asks the uploaded-list screen for videos (1) in either video
                // mode, and for photos (0) otherwise.
                if ((isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE) || (isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE)) {
                    ToggleAcitivyUtil.toUpLoadPhotoActivity(this, mActivityId, title, 1);
                } else {
                    ToggleAcitivyUtil.toUpLoadPhotoActivity(this, mActivityId, title, 0);
                }
                break;
            case R.id.button_insert_local_update:
                startLocalInsert();
                break;
            case R.id.button_start_local_update:
                // Direct HQ/RAW mode first points the scan at the app's temp upload folder and
                // checks it is not empty. Other modes scan the stored path directly.
                if (isSupportLocalUpdate == SUPPORT_CAMERA_HQ_RAW_UPDATE) {
                    getCameraDirectModePath();
                } else {
                    startLocalScanAndStart();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The storage timer is cancelled and pending storage messages are dropped before the state
        // is reset. The receiver and the preference listener are removed after super.onDestroy.
        timer.cancel();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Clears the static event markers, then resets the scan state, file list, stored path and
        // raw flag.
        isUploadActivityName = null;
        isUploadActivityId = 0;
        resetAutoUploadParas();
        super.onDestroy();

        // Unregistering happens after super.onDestroy. The receiver and listener can still fire
        // until these lines run.
        this.unregisterReceiver(broadcastReceiver);
        //移除share preference监听
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(IYDApp.getContext());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void showToast(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(getApplicationContext(), info);
            }
        });

    }

    @Override
    public void getOverplusStorageSpace(final UploadWatermarkBean uploadWatermarkBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                UploadWatermarkBean.ResultBean storageBean = uploadWatermarkBean.getResult();
                if (storageBean == null) {
                    return;
                }


                if (fullStorageTv != null||TextUtils.isEmpty(storageBean.getStorage_space())) {
                    fullStorageTv.setText(storageBean.getStorage_space());
                }
                // The percentage sets the bar. At 90 or more the bar switches drawable; for
                // example 92 uses seekber_vip_bager and 60 uses seekber_bager.
                int storagePersent = storageBean.getStorage_persent();
                fullStorageSb.setProgress(storagePersent);
                fullStorageSb.setProgress(storagePersent);
                if (storagePersent >= 90) {
                    fullStorageSb.setProgressDrawable(getResources().getDrawable(R.drawable.seekber_vip_bager));
                } else {
                    fullStorageSb.setProgressDrawable(getResources().getDrawable(R.drawable.seekber_bager));
                }


            }
        });

    }

    /**
     * Asks whether the card is new or a continued transfer. Choosing new clears the stored photo
     * records, the pass and total counters, the log and the timers; choosing continue only sets
     * the resume flag. Both then start the sync service when an upload is current and mark the
     * device as connected.
     */
    private void showSyncModeDialog(boolean isCancel) {
        String[] items = new String[]{"这是一张新卡", "继续上传传输"};
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("选择上传方式");
        // 第三个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(items, indexCurrent, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                indexCurrent = which;
            }
        });
        singleChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Makes sure the record table exists before it is cleared or used for resume
                // lookups.
                PhotoShortInfoDao.getInstance().createTable();
                if (indexCurrent == 1) {
                    OssAutoUploadWork.IS_CONTINUE_UPLOAD = true;
                } else {
                    PreferencesUtils.getString(IYDApp.getContext(), "pkey_current_upload_activity_id", "00");
                    PhotoShortInfoDao.getInstance().removeAll();
                    PreferencesUtils.putIntDefaultPreference("pkey_current_upload_number", 0);
                    PreferencesUtils.putIntDefaultPreference("pkey_current_upload_total_number", 0);
                    OssAutoUploadWork.IS_CONTINUE_UPLOAD = false;
                    if (tvUploadLog != null) {
                        tvUploadLog.setText("");
                    }
                    // The new-card path also restarts the timers: both counts return to 0 and the
                    // start label shows the current clock time.
                    resetCalculateTransTime();
                    initUpdateTimeBaseShow();
                }
                if (IYDApp.M_CURRENT_UPLOAD != null) {
                    UsbSyncPhtopService.startUsbSyncPhotoService();
                }
                PreferencesUtils.putBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",
                        true);
            }
        });
        final AlertDialog alertDialog = singleChoiceDialog.create();
        alertDialog.setCanceledOnTouchOutside(isCancel);
        AlertDialog alert = singleChoiceDialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onBackPressed() {
        showStopAutoUploadDialog();
    }

    /**
     * Builds the stop confirmation with video or photo wording. Confirming clears queued copy
     * tasks, drops the current upload, finishes the screen, resets local state and releases the
     * wake lock.
     */
    private void showStopAutoUploadDialog() {

        String infoStr;
        if (isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
            infoStr = "视频上传？";
        } else {
            infoStr = "图片上传？";
        }
        Dialogutils.showTwoStageDialog(this, "确认停止赛事 \"" + title + "\" " + infoStr, "取消", "确定",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(AutoUploadPhotoActivity.this, "已停止自动上传", Toast.LENGTH_SHORT).show();
                        CopyPhotoIntentService.clearCopyPhotoTask();
                        // Setting this to null makes the transfer loop in startLocalTransfer stop
                        // submitting new tasks, while it keeps iterating.
                        IYDApp.M_CURRENT_UPLOAD = null;
                        finish();
                        resetAutoUploadParas();
                        keepScreenAlwaysOn(false);
                    }
                });
    }

    /**
     * Returns 0 when per-app traffic stats are unsupported. Otherwise it returns the device-wide
     * received total in KB; for example 2 048 000 bytes gives 2000.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * Opens ScanStorageList so the user can pick a folder. When the user comes back, onResume
     * reads the stored path.
     */
    private void startLocalInsert() {
        Intent intent = new Intent();
        intent.setClass(this, ScanStorageList.class);
        startActivity(intent);
    }

    /**
     * Points the scan at the app's temp upload folder and forces the state to INIT so
     * startLocalScanAndStart accepts the request. This runs on the UI thread, including the 50 ms
     * sleep. The scan starts only when the folder size is above 0, and raw upload is turned on
     * first so the marker gets prefix 1.
     */
    private void getCameraDirectModePath() {
        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", " get otg path");
        PreferencesUtils.putString(IYDApp.getContext(), "pkey_support_local_update_path", IYDApp.getIydUploadTempDir().toString());
        mLocalUploadState = INIT;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", "查看赛事文件夹是否有照片");
            // Any exception from the size check or the scan start is only printed, and the flag
            // keeps its last value.
            if(FileUtils.getFolderSize(IYDApp.getIydUploadTempDir())>0) {
                isEnableCameraRawUpload = true;
                startLocalScanAndStart();
            }else{
                isEnableCameraRawUpload =false;
                showToast("当前目录为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when a scan thread was started. Otherwise it shows a toast for the current
     * state and returns false. Files are added to mUploadFileList without clearing it, so the list
     * starts empty only after an earlier reset. The state must be READY_TO_UPLOAD before
     * startLocalTransfer runs, because that method checks it.
     */
    private boolean startLocalScanAndStart() {
        getPermission();
        PhotoShortInfoDao.getInstance().createTable();
        mLocalPicRootPath = PreferencesUtils.getString(IYDApp.getContext(), "pkey_support_local_update_path", null);
        if (null != mLocalPicRootPath && mLocalUploadState == INIT) {
            Log.d(TAG, "PATH = " + mLocalPicRootPath);
            new Thread() {
                public void run() {
                    // Set on the scan thread, so a second click during the scan sees SCANING and
                    // gets the scanning toast.
                    mLocalUploadState = SCANING;
                    if (isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                        scanInternalStorageVideo(mLocalPicRootPath);
                    } else {
                        scanInternalStoragePic(mLocalPicRootPath);
                    }

                    // Count updates, labels, marker file and timers are all handled on the UI
                    // thread once the scan thread finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "PIC count  = " + mUploadFileList.size());
                            // Each counter write that changes a value reaches the preference
                            // listener, which runs the completion check. Counters already at 0 fire
                            // nothing, so a scan that found 0 files is ended below.
                            PreferencesUtils.putIntDefaultPreference("pkey_current_upload_total_number", mUploadFileList.size());
                            PreferencesUtils.putIntDefaultPreference("pkey_current_upload_number", 0);
                            PreferencesUtils.putIntDefaultPreference("pkey_current_upload_failed_number", 0);
                            if (isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                                tvUploadProgress.setText("成功/失败/总数 : " + "0/0/" + mUploadFileList.size() + " 个");
                            } else {
                                tvUploadProgress.setText("成功/失败/总数 : " + "0/0/" + mUploadFileList.size() + " 张");
                            }
                            if (isSupportLocalUpdate == SUPPORT_CAMERA_HQ_RAW_UPDATE) {
                                // Direct HQ/RAW mode shows the event title instead of the temp
                                // folder path.
                                tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH + title);
                            } else {
                                tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH + mLocalPicRootPath);
                            }
                            mLocalUploadState = READY_TO_UPLOAD;
                            // Marker name per event; for example event 57 in a raw mode gives the
                            // file "1_ayd_57.ayd" in the scanned root.
                            String filename = "ayd_" + mActivityId + ".ayd";
                            aydUploadUUID = saveSDFileToUsb(mLocalPicRootPath, filename);
                            // The base count is taken just before the upload starts. Elapsed time
                            // therefore excludes the scan.
                            setUpdateTimeBaseCount();
                            initUpdateTimeBaseShow();
                            if (mUploadFileList.isEmpty()) {
                                // nothing to upload: the run is done and the state goes back to INIT
                                resetAfterTransDone(TRANS_DONE_TYPE);
                                return;
                            }
                            startLocalTransfer(aydUploadUUID);

                        }
                    });
                }
            }.start();
        } else {
            // Reached for any state other than INIT. A null path while the state is INIT also
            // lands here and takes the last toast.
            if (mLocalUploadState == SCANING) {
                showToast("正在扫描, 无法插入");
            } else if (mLocalUploadState == READY_TO_UPLOAD) {
                showToast("不能重复插入");
            } else {
                showToast("正在上传, 无法插入");
            }
            return false;
        }
        return true;
    }

    /**
     * The request is asynchronous, so the calling scan goes on without waiting for the answer.
     */
    private void getPermission() {
        int permission = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.READ_EXTERNAL_STORAGE");
        int permission2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1000);
        }
    }

    /**
     * Returns the session id for the folder. When the marker file path/prefix_filename exists, its
     * trimmed UTF-8 content is the id. Otherwise a new "prefix_" plus a random UUID is written
     * there and returned. The same folder thus keeps its id across runs, which lets the transfer
     * loop skip files already recorded for it. Any exception returns "".
     */
    public String saveSDFileToUsb(String path, String filename) {
        getPermission();
        String uuid = null; // 根据赛事ID分类上传的照片
        try {
            int updateType = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", SUPPORT_CAMERA_OTG_HQ_UPDATE);
            int prefix = 0;
            // Prefix 1 covers the raw and video modes, and direct HQ/RAW mode while raw upload is
            // enabled; prefix 0 covers the others. Photo sessions of the two kinds in one folder
            // therefore get separate markers and ids.
            if (updateType == SUPPORT_LOCAL_RAW_UPDATE || updateType == SUPPORT_CAMERA_OTG_RAW_UPDATE||updateType==SUPPORT_CAMERA_OTG_VIDEO_UPDATE||updateType==SUPPORT_LOCAL_VIDEO_UPDATE) {
                prefix = 1;
            } else if ((updateType == SUPPORT_CAMERA_HQ_RAW_UPDATE) && isEnableCameraRawUpload) {
                prefix = 1;
            } else {
                prefix = 0;
            }
            File file = new File(path + "/" + prefix + "_" + filename);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(path + "/" + prefix + "_" + filename);
                uuid = IOUtils.readStreamAsString(fis, "UTF-8").trim();
                fis.close();
                System.out.println(uuid);
            } else {
                // A generated id is 2 + 36 = 38 characters, above the 10-character minimum the
                // transfer loop needs before it looks up earlier uploads.
                uuid = prefix + "_" + UUID.randomUUID().toString();
                try (FileWriter fw = new FileWriter(path + "/" + prefix + "_" + filename)) {
                    fw.append(uuid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return uuid;
    }

    /**
     * Depth-first walk that appends every matching file to mUploadFileList. Suffixes match only in
     * the exact lower or upper spellings listed, so "a.Jpg" is skipped. When listFiles returns
     * null, for a missing or unreadable folder or a plain file, the case is only logged and
     * nothing is added.
     */
    private void scanInternalStoragePic(String imagePath) {

        File dir = new File(imagePath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    String direcotryName = f.toString();
                    System.out.println(direcotryName);
                    String newPath = direcotryName + "/";
                    // Subfolders are handled before the remaining entries of the current folder.
                    // Files therefore appear in walk order, not sorted.
                    scanInternalStoragePic(newPath);
                } else {
                    if (f.getName().toString().endsWith(".jpeg")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".JPEG")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".jpg")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".JPG")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".jpe")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".JPE")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".cr2")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".CR2")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".nrw")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".NRW")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".nef")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".NEF")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".raw")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".RAW")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".RW2")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".rw2")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".orf")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".ORF")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".pef")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".PEF")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".srw")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".SRW")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".RAF")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".raf")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".heif")) {
                        mUploadFileList.add(f);
                    } else if (f.getName().toString().endsWith(".HEIF")) {
                        mUploadFileList.add(f);
                    }
                }
            }
        } else {
            Log.e(TAG, "err " + files);
        }
    }
    /**
     * Same walk for videos, keeping names ending in ".mp4" or ".MP4". Directory entries are both
     * recursed into and checked by name.
     */
    private void scanInternalStorageVideo(String videoPath) {

        File dir = new File(videoPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    String direcotryName = f.toString();
                    System.out.println(direcotryName);
                    String newPath = direcotryName + "/";
                    scanInternalStorageVideo(newPath);
                }
                if (f.getName().toString().endsWith(".mp4")) {
                    mUploadFileList.add(f);
                }else if(f.getName().toString().endsWith(".MP4")){
                    mUploadFileList.add(f);
                }

            }
        }

    }


    /**
     * Only runs from READY_TO_UPLOAD; any other state shows a toast. It clears the log and
     * disables both buttons, then a new thread walks the file list, submits one task per file and
     * pauses between files. With "pkey_image_check_type" 0, files already recorded for this
     * session id are counted as passed without uploading. The pass counter then reaches the
     * preference listener and its completion check.
     */
    private void startLocalTransfer(final String aydUploadUUID) {
        if (mLocalUploadState == READY_TO_UPLOAD) {
            tvUploadLog.setText("");
            btStartLocalUpload.setEnabled(false);
            btInsertLocalUpload.setEnabled(false);
            // Read once before the thread starts, so a change to the setting during the run has no
            // effect.
            final int mode = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_image_check_type", 0);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            new Thread() {
                public void run() {
                    mLocalUploadState = UPLOADING;
                    for (int index = 0; index < mUploadFileList.size(); index++) {
                        String fullPath = mUploadFileList.get(index).getPath();//带绝对路径
                        String filename = mUploadFileList.get(index).getName();
                        // Lookups need an id longer than 10 characters. The "" that
                        // saveSDFileToUsb returns on error has length 0, so every file is then
                        // submitted.
                        if (aydUploadUUID != null && aydUploadUUID.length() > 10) {
                            Map<String, Object> whereMap = new HashMap<>(3);
                            whereMap.put("ayduploaduuid", aydUploadUUID);
                            whereMap.put("originpath", fullPath);
                            // 已上传过的文件只计数，不再上传
                            if (mode == 0 && PhotoShortInfoDao.getInstance().exists(whereMap)) {
                                PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log",
                                        new StringBuffer().append("\n").append(formatter.format(new Date())).append(" ").append(filename).append("  之前上传过了.").toString());
                                PreferencesUtils.increaseIntDefaultPreference("pkey_current_upload_number");
                                continue;
                            }
                        }
                        // Nothing is submitted while no upload is current. The loop still runs,
                        // and those files never add to the pass or fail counters.
                        if (IYDApp.M_CURRENT_UPLOAD != null) {
                            // Video in either video mode with handling 0 or 3 goes through
                            // addUploadTaskSubmit with 2 as the last argument. Everything else
                            // goes through addUploadTask with the thread count set in onResume.
                            if ((isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == SUPPORT_CAMERA_OTG_VIDEO_UPDATE) && (indexVideoCurrentSetting == 0 || indexVideoCurrentSetting == 3)) {

                                OssAutoUploadWork.getInstance().addUploadTaskSubmit(new UploadPhotoTask("CCC", fullPath, filename, IYDApp.M_CURRENT_UPLOAD, new UploadPhotoTask.OnUploadPhotoListener() {

                                    @Override
                                    public void onUploadPhotoSuccess(String localPath) {
                                        // Every success or failure refreshes the really count. A
                                        // USB unplug therefore shows time up to the last finished
                                        // file.
                                        setUpdateReallyTimeCount();
                                        FileUtils.addLogToFile("上传成功：" + localPath + "\n");

                                    }

                                    @Override
                                    public void onUploadPhotoFail(String localPath) {
                                        FileUtils.addLogToFile("上传失败：" + localPath + "\n");
                                        setUpdateReallyTimeCount();
                                        // Failed paths are collected in
                                        // UsbSyncPhtopService.mFailedFileList.
                                        UsbSyncPhtopService.mFailedFileList.add(localPath);

                                    }

                                }, new UploadPhotoTask.OnCheckMd5Listener() {

                                    @Override
                                    public void onCheckMd5Success(int number) {
                                        FileUtils.addLogToFile("checkMd5 成功：" + "\n");
                                    }

                                    @Override
                                    public void onCheckMd5Fail() {
                                        FileUtils.addLogToFile("checkMd5 失败：" + "\n");
                                    }
                                }, aydUploadUUID, null), 2);
                            }else {
                                OssAutoUploadWork.getInstance().addUploadTask(new UploadPhotoTask("CCC", fullPath, filename, IYDApp.M_CURRENT_UPLOAD, new UploadPhotoTask.OnUploadPhotoListener() {

                                    @Override
                                    public void onUploadPhotoSuccess(String localPath) {
                                        setUpdateReallyTimeCount();
                                        FileUtils.addLogToFile("上传成功：" + localPath + "\n");
                                    }

                                    @Override
                                    public void onUploadPhotoFail(String localPath) {
                                        FileUtils.addLogToFile("上传失败：" + localPath + "\n");
                                        setUpdateReallyTimeCount();
                                        UsbSyncPhtopService.mFailedFileList.add(localPath);

                                    }

                                }, new UploadPhotoTask.OnCheckMd5Listener() {

                                    @Override
                                    public void onCheckMd5Success(int number) {
                                        FileUtils.addLogToFile("checkMd5 成功：" + "\n");
                                    }

                                    @Override
                                    public void onCheckMd5Fail() {
                                        FileUtils.addLogToFile("checkMd5 失败：" + "\n");
                                    }
                                }, aydUploadUUID, null), MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO);
                            }
                        }

                        // The base pause per file depends on device class, using the Finals
                        // constants, and is multiplied by mAdjustDelayPara.
                        int delayPara = Finals.HIGH_PERFORMANCE_DELAY;
                        if(!MTPSyncPhotoManager.isHighPerformanceDevice){
                            delayPara = Finals.LOW_PERFORMANCE_DELAY;
                        }
                        try {
                            mAdjustDelayPara = 1;
                            Thread.sleep((long) (delayPara * mAdjustDelayPara));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }.start();

        } else {
            showToast("请先插入照片");
        }
    }

    /**
     * Refreshes the pass/fail/total label and decides whether the run is done. In modes other than
     * direct HQ/RAW, pass plus fail equal to the total ends the run; for example 3 + 1 of 4 ends
     * it, while 2 + 1 of 4 only refreshes the time. In direct HQ/RAW mode nothing happens until
     * raw upload is enabled and at least one file is counted. Equality still ends the run there.
     */
    private void updatePassFailTotalNumber() {
        int passNum = PreferencesUtils.getIntDefaultPreference("pkey_current_upload_number", 0);
        int failNum = PreferencesUtils.getIntDefaultPreference("pkey_current_upload_failed_number", 0);
        int totalnumber = PreferencesUtils.getIntDefaultPreference("pkey_current_upload_total_number", 0);
        tvUploadProgress.setText("成功/失败/总数 : " + passNum + "/" + failNum + "/" + totalnumber);
        if (isSupportLocalUpdate != SUPPORT_CAMERA_HQ_RAW_UPDATE) {
            if ((passNum + failNum) == totalnumber) {
                resetAfterTransDone(TRANS_DONE_TYPE);//上传结束
            } else {
                showUpdateTime(TRANS_DOING_TYPE);//正在上传
            }
        } else {
            if (isEnableCameraRawUpload && (passNum + failNum) > 0 && (passNum + failNum) != totalnumber) {//正在上传
                showUpdateTime(TRANS_DOING_TYPE);
            } else if (isEnableCameraRawUpload && (passNum + failNum) == totalnumber) {//上传结束
                resetAfterTransDone(TRANS_DONE_TYPE);
            }
        }

    }

    private void updatePassFailPath(String path) {
        // Shows the path prefix plus the given path, which may be "" when the preference is
        // missing.
        tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH + path);

    }


    /**
     * Local modes start with an empty list, zero timers and no stored path; initSDPath or
     * ScanStorageList fills in the path later. Other modes only show the not-supported labels. In
     * both cases the log view is emptied.
     */
    private void initLocalUpload() {
        if (isSupportLocalUpdate == SUPPORT_LOCAL_HQ_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_RAW_UPDATE) {
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_INIT);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH);
            mUploadFileList.clear();
            resetCalculateTransTime();
            PreferencesUtils.putString(IYDApp.getContext(), "pkey_support_local_update_path", null);
        } else {
            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
            tvUploadRootPath.setText(UPDATE_LOCAL_UPDATE_PATH_NOT_SUPPORT);
        }
        tvUploadLog.setText("");
    }

    /**
     * Returns the scan state to INIT so a new scan is allowed. It clears the file list, stored
     * path and raw flag, and resets the buttons for local and direct HQ/RAW modes. The camera OTG
     * modes leave the buttons as they are, and the timing counters are not touched.
     */
    private void resetAutoUploadParas() {
        mLocalUploadState = INIT;
        mUploadFileList.clear();
        PreferencesUtils.putString(IYDApp.getContext(), "pkey_support_local_update_path", null);
        isEnableCameraRawUpload = false;
        if (isSupportLocalUpdate == SUPPORT_LOCAL_HQ_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_RAW_UPDATE||isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE) {
            btInsertLocalUpload.setEnabled(true);
            btStartLocalUpload.setEnabled(false);
        } else if (isSupportLocalUpdate == SUPPORT_CAMERA_HQ_RAW_UPDATE) {
            btInsertLocalUpload.setEnabled(false);
            btStartLocalUpload.setEnabled(true);
        }
    }

    /**
     * The time label is written before the reset. The reset does not clear the timing counters, so
     * the order only matters for the label, not for the numbers shown.
     */
    private void resetAfterTransDone(int type) {
        showUpdateTime(type);
        resetAutoUploadParas();
    }

    /**
     * Clears both counts to 0, which showUpdateTime treats as not started.
     */
    public static void resetCalculateTransTime() {
        mLocalUpdateTimeReallyCount = 0;
        mLocalUpdateTimeBaseCount = 0;
    }

    /**
     * Base count in seconds. initUpdateTimeBaseShow writes the matching clock text.
     */
    public static void setUpdateTimeBaseCount() {
        mLocalUpdateTimeBaseCount = System.currentTimeMillis() / 1000;
    }

    /**
     * Called from upload callbacks on worker threads. It only stores the current second.
     */
    public static void setUpdateReallyTimeCount() {
        mLocalUpdateTimeReallyCount = System.currentTimeMillis() / 1000;
    }

    /**
     * Records the start as HH:mm:ss clock text and shows it. Timing always uses the numeric
     * counts; this text is only for display.
     */
    private void initUpdateTimeBaseShow() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        mLocalUpdateTimeBaseTime = formatter.format(new Date(System.currentTimeMillis()));
        tvUploadTime.setText(UPDATE_LOCAL_START_TIME + mLocalUpdateTimeBaseTime);
    }

    /**
     * Always returns 0. The synchronized block fills in a missing start text and base count before
     * any elapsed time is computed.
     */
    private int showUpdateTime(int type) {
        synchronized (this) {
            if (mLocalUpdateTimeBaseTime == null) {
                initUpdateTimeBaseShow();
            }
            Log.d(TAG, "initUpdateTimeBaseShow " + mLocalUpdateTimeBaseTime);
            if (mLocalUpdateTimeBaseCount == 0) {
                setUpdateTimeBaseCount();
                Log.d(TAG, "setUpdateTimeBaseCount " + mLocalUpdateTimeBaseCount);
            }
        }

        // During or after a run, elapsed time is the current second minus the base. For example,
        // base 1000 and now 1042 show 42 seconds. When both are the same second, 1 second is
        // shown.
        if (type == TRANS_DOING_TYPE || type == TRANS_DONE_TYPE) {
            // 正在上传或上传完成
            mLocalUpdateTimeReallyCount = System.currentTimeMillis() / 1000;
            long timeInterval = mLocalUpdateTimeReallyCount - mLocalUpdateTimeBaseCount;
            if (mLocalUpdateTimeBaseTime == null || mLocalUpdateTimeBaseCount == 0) {
                tvUploadTime.setText(UPDATE_LOCAL_START_TIME_GET_FAILED);
            } else {
                if (mLocalUpdateTimeReallyCount != mLocalUpdateTimeBaseCount) {
                    tvUploadTime.setText(UPDATE_LOCAL_START_TIME + mLocalUpdateTimeBaseTime + " " + UPDATE_LOCAL_UPDATE_TIME + " " + String.valueOf(timeInterval) + " 秒");
                } else {
                    tvUploadTime.setText(UPDATE_LOCAL_START_TIME + mLocalUpdateTimeBaseTime + " " + UPDATE_LOCAL_UPDATE_TIME + " 1 秒");
                }
            }


        } else if (type == TRANS_USB_PLUG_TYPE) {
            // 用户拔出usb
            long timeInterval = mLocalUpdateTimeReallyCount - mLocalUpdateTimeBaseCount;
            if (mLocalUpdateTimeBaseTime == null || mLocalUpdateTimeBaseCount == 0) {
                tvUploadTime.setText(UPDATE_LOCAL_START_TIME_GET_FAILED);
            } else {
                if (mLocalUpdateTimeReallyCount > mLocalUpdateTimeBaseCount) {
                    tvUploadTime.setText(UPDATE_LOCAL_START_TIME + mLocalUpdateTimeBaseTime + " " + UPDATE_LOCAL_UPDATE_TIME + " " + String.valueOf(timeInterval) + " 秒");
                } else {
                    // no progress since the start (really count 0 or older): no time to show
                    if (timeInterval <= 0) {
                        if (isSupportLocalUpdate == SUPPORT_LOCAL_HQ_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_RAW_UPDATE || isSupportLocalUpdate == SUPPORT_LOCAL_VIDEO_UPDATE) {
                            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_INIT);
                        } else {
                            tvUploadTime.setText(UPDATE_LOCAL_START_TIME_NOT_SUPPORT);
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Acquiring creates a dim-screen wake lock that keeps the screen lit briefly after release.
     * Releasing sets the field to null, so further calls with false do nothing.
     */
    private void keepScreenAlwaysOn(boolean keepOn) {
        if (keepOn) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
}
