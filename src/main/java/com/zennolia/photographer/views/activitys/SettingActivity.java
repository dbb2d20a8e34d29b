/*
 * Shows the settings screen: it reads stored integer preferences into labels, lets the user change
 * them through single-choice dialogs, and writes each choice back with PreferencesUtils. Views are
 * bound by ButterKnife before click listeners are attached, and every tap is routed through one
 * onClick switch by view id. A presenter fetches storage and membership data and reports back
 * through getOverplusStorageSpace, which posts to the UI thread. The size of the upload temp
 * directory is computed on a worker thread into a shared field, which the clear-cache flow then
 * reads. Logout and version notes are shown as dialogs.
 */
package com.zennolia.photographer.views.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.R;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.model.UploadWatermarkBean;
import com.zennolia.photographer.presenters.Presenter_SettingActivity;
import com.zennolia.photographer.utils.AppUtils;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.FileUtils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.viewinterface.View_SettingActivity;
import com.zennolia.photographer.views.baseview.BaseActivity;

import java.io.File;
import java.io.FileFilter;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View_SettingActivity, View.OnClickListener {

    private static final String USER_UID = "uid";

    /**
     * Set in onCreate and cleared in onDestroy; the toast paths use it as the context.
     */
    private Activity mContext;

    @BindView(R.id.tv_left_back)
    TextView tvLeftBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_vip)
    RelativeLayout rlVip;
    @BindView(R.id.tv_vip_grade)
    TextView tvVipGrade;
    @BindView(R.id.tv_memory)
    TextView tvMemory;
    @BindView(R.id.rl_set_local_upload)
    RelativeLayout rlLocalUpdate;
    @BindView(R.id.rl_set_video_check_type)
    RelativeLayout rlVideoheckType;
    @BindView(R.id.rl_set_image_check_type)
    RelativeLayout rlImagecheckType;
    @BindView(R.id.rl_set_clear_app_cache)
    RelativeLayout rlClearAppCache;
    @BindView(R.id.rl_set_version_num)
    RelativeLayout rlCurrent_version_num;

    @BindView(R.id.rl_btn_login_out)
    RelativeLayout rl_btn_login_out;

    @BindView(R.id.support_local_update)
    TextView supportLocalUpdate;
    @BindView(R.id.video_check_type)
    TextView videocheckType;
    @BindView(R.id.current_app_cache_size)
    TextView currentAppCacheSize;
    @BindView((R.id.current_version_num))
    TextView currentVersionNum;
    @BindView((R.id.image_check_type))
    TextView imagecheckType;

    @BindView(R.id.btn_login_out)
    TextView btnLoginOut;






    RelativeLayout rlPerformanceMode;

    TextView currentPerformanceMode;
    /**
     * Byte count written by the worker thread in getAppCacheSize and read on the UI thread. It
     * stays 0 when the directory is empty, when the computation fails, or when it has not
     * finished.
     */
    private long mAppCacheSize = 0;
    /**
     * Formatted form of mAppCacheSize, rebuilt each time the size is computed.
     */
    private String mAppCacheSizeShow = null;

    /**
     * Holds the selection while several dialogs are open; each dialog reloads it from preferences
     * before it is shown, so an earlier value never leaks into the next dialog.
     */
    private int indexCurrentSetting;
    private int indexVideoCurrentSetting;
    private int inimageCheckTypeSetting;
    private int invideoCheckTypeSetting;

    Presenter_SettingActivity mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView and before initListener, or the bound
        // fields would still be null when listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initListener();
        mContext = this;
        initView();
        // Starts a background size computation; initView has already started one, and the label
        // shows whichever result is posted last.
        getAppCacheSize();
        mPresenter = new Presenter_SettingActivity(this, this);
        // Only sends the request; the answer comes back through getOverplusStorageSpace.
        mPresenter.getOverplusStorageSpace(-1);
    }

    private void initView() {
        tvTitle.setText("设置");
        tvTitle.setVisibility(View.VISIBLE);
        // The version label comes from AppUtils and does not depend on any stored setting.
        currentVersionNum.setText(AppUtils.getVersionName(this));
        // When the key is unset, the default of 0 (fast) is the one the upload pipeline reads.
        inimageCheckTypeSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_image_check_type", 0);
        // Only 0 gets the first label; any other stored value, not just 1, shows the precise-check
        // label.
        if (inimageCheckTypeSetting == 0) {
            imagecheckType.setText("快速检测");
        } else {
            imagecheckType.setText("精准校验[慢]");
        }

        invideoCheckTypeSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_video_check_type", 0);
        // Stored values 0, 1 and 3 each have their own label; 2 and any unexpected value fall
        // through to the last label. These values match the row order in
        // showVideoCheckTypeModeDialog.
        if (0 == invideoCheckTypeSetting) {
            videocheckType.setText("上传时自动压缩和智能旋转");
        } else if (1 == invideoCheckTypeSetting) {
            videocheckType.setText("在服务器压缩和智能旋转");
        } else if (3 == invideoCheckTypeSetting) {
            videocheckType.setText("只压缩不做旋转");
        } else {
            videocheckType.setText("取消自动压缩和智能旋转");
        }



        indexCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_current_performance_mode", 0);

        // If the key is missing, the default is SUPPORT_CAMERA_OTG_HQ_UPDATE. If the stored value
        // matches none of the eight constants below, the label keeps the text from the layout.
        indexCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
        Log.d("MainListActivity", "init indexCurrentSetting = " + indexCurrentSetting);
        if (AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.extra_hq_upload_mode));
        } else if (AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_RAW_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.extra_raw_upload_mode));
        } else if (AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.extra_video_upload_mode));
        } else if (AutoUploadPhotoActivity.SUPPORT_LOCAL_HQ_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.internal_hq_upload_mode));
        } else if (AutoUploadPhotoActivity.SUPPORT_LOCAL_RAW_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.internal_raw_upload_mode));
        } else if (AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.internal_video_upload_mode));
        } else if (AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.camera_hq_internal_raw_upload_mode));
        } else if (AutoUploadPhotoActivity.SUPPORT_OTG_SELECT_RAW_UPDATE == indexCurrentSetting) {
            supportLocalUpdate.setText(getString(R.string.camera_internal_raw_upload_mode));
        }

        // Placeholder text, replaced when the worker thread in getAppCacheSize posts its result.
        currentAppCacheSize.setText("正在计算...");




        getAppCacheSize();
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the presenter and the activity once the screen is destroyed.
        mPresenter = null;
        mContext = null;
    }

    private void initListener() {
        // Each row shares this activity as its listener, and onClick dispatches on the view id.
        // rlVip has no case in that switch, so a tap on it reaches default and does nothing.
        tvLeftBack.setOnClickListener(this);
        rlVip.setOnClickListener(this);
        rlCurrent_version_num.setOnClickListener(this);
        rlLocalUpdate.setOnClickListener(this);
        rlClearAppCache.setOnClickListener(this);
        rlImagecheckType.setOnClickListener(this);
        rlVideoheckType.setOnClickListener(this);
        rl_btn_login_out.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case opens a dialog or finishes the activity; none of them changes state directly.
        switch (v.getId()) {
            case R.id.tv_left_back:                     //返回键
                finish();
                break;
            case R.id.rl_btn_login_out:             //登陆退出

                showAlertDialog();

                break;
            case R.id.rl_set_clear_app_cache:           //离线缓存  清理
                showClearAppCacheWarning();

                break;

            case R.id.rl_set_local_upload:
                showSupportLocalSupport(true);

                break;
            case R.id.rl_set_version_num:
                //版本更新
                showUpdateHistory(true);
                break;

            case R.id.rl_set_video_check_type:

                showVideoCheckTypeModeDialog(true);
                break;

            case R.id.rl_set_image_check_type:

                showImageCheckTypeModeDialog(true);


                break;

            default:
                break;
        }
    }

    /**
     * 退出
     */
    private void showAlertDialog() {
        // On confirm, the stored user is logged out, the login screen is started, and this
        // activity finishes so Back cannot return to the logged-in settings.
        Dialogutils.showTwoStageDialog(this, "确定要退出登陆吗?", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IYDUserManager.logout();
                showLoginAcvity();
                finish();
            }
        });

    }

    private void showLoginAcvity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void showToast(final String info) {
        // Posts to the UI thread, so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mContext, info);
            }
        });
    }

    @Override
    public void getOverplusStorageSpace(final UploadWatermarkBean uploadWatermarkBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null bean or a null result leaves both labels unchanged.
                if (uploadWatermarkBean == null) return;
                UploadWatermarkBean.ResultBean result = uploadWatermarkBean.getResult();
                if (result == null) return;
                // An empty field keeps the label's previous text instead of blanking it. The null
                // checks on the views cover a callback that arrives when the views are not bound.
                if (tvMemory != null && !TextUtils.isEmpty(result.getStorage_space())) {
                    tvMemory.setText(result.getStorage_space());
                }
                if (tvVipGrade != null && !TextUtils.isEmpty(result.getMembership_name())) {
                    tvVipGrade.setText(result.getMembership_name());
                }

            }
        });
    }

    private void showImageCheckTypeModeDialog(boolean cancel) {
        // Row 0 is the fast check and row 1 is the precise check. The stored value is used
        // directly as the preselected row.
        indexCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_image_check_type", 0);

        String[] items = new String[]{"快速校验",
                "精准校验[慢]"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("校验文件是否已上传");
        // Tapping a row only records the choice; nothing is saved until the positive button is
        // pressed.
        builder.setSingleChoiceItems(items, indexCurrentSetting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                indexCurrentSetting = which;
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Anything other than 1 is saved as 0, so the stored value is always 0 or 1 after
                // a confirm.
                if (indexCurrentSetting == 1) {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_image_check_type", 1);
                    if (imagecheckType != null) {
                        imagecheckType.setText("精准校验[慢]");
                    }
                }else {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_image_check_type", 0);
                    if (imagecheckType != null) {
                        imagecheckType.setText("快速校验");
                    }
                }

            }
        });
        builder.create().setCanceledOnTouchOutside(cancel);
        android.app.AlertDialog dialog = builder.create();
        // The dialog cannot be dismissed by a touch outside it; the user must press the button or
        // use Back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 视频自动压缩和智能旋转
     */


    private void showVideoCheckTypeModeDialog(boolean cancel) {
        // Rows 0 to 3 are saved as the same numbers, so row 2 is "cancel" and row 3 is "compress
        // only". This matches the labels that initView gives to values 2 and 3.
        indexVideoCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_video_check_type", 0);

        String[] items = new String[]{"上传时自动压缩和智能旋转",
                "在服务器压缩和智能旋转",
                "取消自动压缩和智能旋转",
                "只压缩不做旋转"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("视频文件自动压缩和智能旋转");
        builder.setSingleChoiceItems(items, indexVideoCurrentSetting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                indexVideoCurrentSetting = which;
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The row index is stored as is. For example, picking row 3 reaches the final else
                // and saves 3, which initView later shows as the compress-only label.
                if (indexVideoCurrentSetting == 1) {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_video_check_type", 1);
                    if (videocheckType != null) {
                        videocheckType.setText("在服务器压缩和智能旋转");
                    }
                } else if (indexVideoCurrentSetting == 2) {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_video_check_type", 2);
                    if (videocheckType != null) {
                        videocheckType.setText("取消自动压缩和智能旋转");
                    }
                } else if (indexVideoCurrentSetting == 0) {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_video_check_type", 0);
                    if (videocheckType != null) {
                        videocheckType.setText("上传时自动压缩和智能旋转");
                    }
                } else {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_video_check_type", 3);
                    if (videocheckType != null) {
                        videocheckType.setText("只压缩不做旋转");
                    }
                }

            }
        });

        builder.create().setCanceledOnTouchOutside(cancel);
        android.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void showPerformanceModeDialog(boolean cancel) {
        // The same pattern for two rows: any selection other than 1 is saved as 0.
        indexCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_current_performance_mode", 0);

        String[] items = new String[]{"普通模式 (低于 小米6)",
                "高效模式 (小米6 或 更高)"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传效率");
        builder.setSingleChoiceItems(items, indexCurrentSetting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                indexCurrentSetting = which;
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (indexCurrentSetting == 1) {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_current_performance_mode", 1);
                    if (currentPerformanceMode != null) {
                        currentPerformanceMode.setText("高效模式");
                    }
                } else {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_current_performance_mode", 0);
                    if (currentPerformanceMode != null) {
                        currentPerformanceMode.setText("普通模式");
                    }
                }

            }
        });

        builder.create().setCanceledOnTouchOutside(cancel);
        android.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void showSupportLocalSupport(boolean cancel) {
        // Uses the same default as initView, so a missing key shows the same mode in both places.
        indexCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
        // Rows 0 to 3 are stored directly as their own index, so their order must match the
        // constants that the positive handler compares against.
        String[] items = new String[]{
                getString(R.string.extra_hq_upload_mode),
                getString(R.string.extra_raw_upload_mode),
                getString(R.string.internal_hq_upload_mode),
                getString(R.string.internal_raw_upload_mode),
                getString(R.string.internal_video_upload_mode),
                getString(R.string.extra_video_upload_mode),
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传模式设置");
        // list positions 4 and 5 stand for the stored modes 6 and 7; modes 4 and 5 have no row
        builder.setSingleChoiceItems(items,
                indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE ? 4 : indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE ? 5 : indexCurrentSetting > 3 ? -1 : indexCurrentSetting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns the tapped row back into the stored constant: rows 4 and 5 become
                        // the two video modes and the other rows keep their index.
                        if (which == 4) {
                            indexCurrentSetting = AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE;
                        } else if (which == 5) {
                            indexCurrentSetting = AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE;
                        } else {
                            indexCurrentSetting = which;
                        }
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each branch saves the chosen constant and shows the label from items, so the
                // summary text is the same as the row text in the list.
                if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE) {
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(items[0]);
                    }
                } else if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_RAW_UPDATE) {
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(items[1]);
                    }
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_RAW_UPDATE);
                } else if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_LOCAL_HQ_UPDATE) {
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(items[2]);
                    }
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_LOCAL_HQ_UPDATE);
                } else if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_LOCAL_RAW_UPDATE) {
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(items[3]);
                    }
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_LOCAL_RAW_UPDATE);
                } else if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE) {
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(items[4]);
                    }
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE);
                } else if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(items[5]);
                    }
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE);
                } else if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE) {
                    // These two modes have no row in the list; they take their labels from
                    // separate string resources, the same ones initView uses.
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(getString(R.string.camera_hq_internal_raw_upload_mode));
                    }
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE);
                } else if (indexCurrentSetting == AutoUploadPhotoActivity.SUPPORT_OTG_SELECT_RAW_UPDATE) {
                    if (supportLocalUpdate != null) {
                        supportLocalUpdate.setText(getString(R.string.camera_internal_raw_upload_mode));
                    }
                    PreferencesUtils.putInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_OTG_SELECT_RAW_UPDATE);
                }
                // -------------------重新设置上传的线程数--------------
                int numberOfCPUCores = getNumberOfCPUCores();
                // A core count outside 1 to 20 is replaced by 4.
                if (numberOfCPUCores < 1 || numberOfCPUCores > 20) {
                    numberOfCPUCores = 4;
                }
                // Two threads per core plus one. For example, 8 cores gives 17 threads, and the
                // fallback of 4 gives 9.
                int threadCount = 2 * numberOfCPUCores + 1;
                PreferencesUtils.putInt(IYDApp.getContext(), "pkey_thread_number_upload_photo", threadCount);

            }
        });
        builder.create().setCanceledOnTouchOutside(cancel);
        android.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Accepts entries named "cpu" followed only by digits.
     */
    private final static FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Only the name is checked, not the full path. "cpu0" and "cpu12" pass, "cpufreq"
            // fails, and a bare "cpu" passes because the digit loop never runs.
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 8 if failed to get result
     */
    public static int getNumberOfCPUCores() {
        int cores;
        try {
            // File.listFiles returns null when the directory cannot be listed, and the resulting
            // NullPointerException is caught below, just like a SecurityException.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = 8;
        } catch (NullPointerException e) {
            cores = 8;
        }

        return cores;
    }


    private void showClearAppCacheWarning() {

        // Confirming this first dialog opens a second confirmation in clearAppCache, so deletion
        // needs two confirms.
        Dialogutils.showTwoStageDialog(this, "确认清除-相机直连黑科技-原图\"", "否", "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAppCache();
            }
        });

    }

    private void clearAppCache() {
        Dialogutils.showTwoStageDialog(this, "将手机内部保存原图全部清除 \n 确认清除\"", "否", "是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the last computed size. A size of 0, whether the folder is empty, the
                // computation failed or it has not finished, shows the nothing-to-clean toast and
                // deletes nothing.
                if (mAppCacheSize <= 0) {
                    Toast.makeText(mContext, "倍干净, 不用清理!", Toast.LENGTH_SHORT).show();
                } else {
                    // Deletes on a worker thread so the UI stays responsive, then posts the label
                    // update back to the UI thread.
                    new Thread() {
                        public void run() {
                            FileUtils.deleteDir(IYDApp.getIydUploadTempDir());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Resets the label to zero without recomputing the size, and
                                    // mAppCacheSize keeps its old value.
                                    currentAppCacheSize.setText("原图大小: 0 KB");
                                    // the screen may be gone by now, so the app's context shows it
                                    Toast.makeText(getApplicationContext(), "缓存已经清理", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }

    private void getAppCacheSize() {
        // Walks the folder on a worker thread, since a large folder could take a long time to
        // measure.
        new Thread() {
            public void run() {
                try {
                    // If measuring throws, the stack trace is printed and mAppCacheSize keeps its
                    // previous value, which starts at 0.
                    mAppCacheSize = FileUtils.getFolderSize(IYDApp.getIydUploadTempDir());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division truncates at each step. For example, 1023 bytes shows
                        // "0 KB", and 1,572,864 bytes shows "1 MB".
                        if (mAppCacheSize == 0) {
                            mAppCacheSizeShow = "0 KB";
                        } else if (mAppCacheSize < 1024 * 1024) {
                            mAppCacheSizeShow = (mAppCacheSize / 1024) + " KB";
                        } else if (mAppCacheSize < 1024 * 1024 * 1024) {
                            mAppCacheSizeShow = (mAppCacheSize / 1024 / 1024) + " MB";
                        } else if (mAppCacheSize < 1024L * 1024 * 1024 * 1024) {
                            mAppCacheSizeShow = (mAppCacheSize / 1024 / 1024 / 1024) + " GB";
                        } else if (mAppCacheSize < 1024L * 1024 * 1024 * 1024 * 1024) {
                            mAppCacheSizeShow = (mAppCacheSize / 1024 / 1024 / 1024 / 1024) + " TB";
                        } else {
                            mAppCacheSizeShow = "文件太大";
                        }

                        // The view is used here without a null check; it is bound in onCreate
                        // before this runs.
                        currentAppCacheSize.setText("原图大小: " + mAppCacheSizeShow);
                    }
                });
            }
        }.start();
    }

    /**
     * 版本更新历史
     */
    private void showUpdateHistory(boolean cancel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title tag depends on Finals.IS_DEBUG, so debug and release builds show different
        // titles.
        builder.setTitle("V 4.1  " + (Finals.IS_DEBUG ? "_仅供测试_" : "_正式发布_") + "更新说明");
        builder.setMessage("1. 支持OTG模式读取CFE卡.\n2. 支持raw格式数据.\n3. 照片和视频上传同时支持. \n4. 查看照片和视频的上传数据.");

        // The listener is empty; pressing the button just closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();

    }
}
