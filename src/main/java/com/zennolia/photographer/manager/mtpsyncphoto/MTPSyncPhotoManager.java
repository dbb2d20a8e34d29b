/*
 * Detects attached USB devices, asks for access when needed, and moves photos from them into the
 * upload queue. connectMTPDevice sends permitted devices through routeDeviceOperation. A
 * mass-storage reader is handed to the USB sync service, a Canon camera gets a PTP session whose
 * download callback queues each file, and a Nikon camera is polled over MTP. The Nikon poll runs
 * on a dedicated scan thread and compares object handles with those already handled. It then
 * copies new files on a worker thread that queues uploads and schedules the next poll. The
 * preference pkey_usb_device_connect_status blocks reconnection, and detachDevice resets the MTP
 * state.
 */
package com.zennolia.photographer.manager.mtpsyncphoto;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.rainx.ptp.interfaces.FileDownloadedListener;
import cn.rainx.ptp.interfaces.FileTransferListener;
import cn.rainx.ptp.usbcamera.BaselineInitiator;
import cn.rainx.ptp.usbcamera.InitiatorFactory;
import cn.rainx.ptp.usbcamera.PTPException;

import com.zennolia.photographer.DB.dao.PhotoShortInfoDao;
import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.service.UploadPhotoTask;
import com.zennolia.photographer.service.UsbSyncPhtopService;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.utils.UsbDeviceUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import thirdsource.upload.OssAutoUploadWork;

/**
 * A process-wide singleton; the static flags below are read by other code, so they keep their
 * values across devices until routeDeviceOperation overwrites them.
 */
public class MTPSyncPhotoManager {
    private static final String TAG = MTPSyncPhotoManager.class.getSimpleName();
    private static final String INIT_OTG_TYPE = "OTG 读卡器";
    private static final String INIT_CAMERA_TYPE = "其他相机";
    private static final String NIKON_CAMERA_TYPE = "Nikon 相机";
    private static final String CANON_CAMERA_TYPE = "Canon 相机";
    /**
     * The only message code the scan handler acts on; a delayed message with it triggers the next
     * Nikon poll.
     */
    private static final int MSG_START_TRANSFER_FILE = 1;
    private static final int HIGH_SPEED_CHECK = 1500;
    /**
     * Delay used when a poll finds nothing new, so an idle camera is polled every 3000 ms.
     */
    private static final int MID_SPEED_CHECK = 3000;
    /**
     * Delay after a finished copy loop; 1000 ms equals the floor in sendTransferMsg, so it is the
     * fastest possible rescan.
     */
    private static final int SUPER_HIGH_SPEED_CHECK = 1000;
    /**
     * Used both for the PendingIntent and the receiver's IntentFilter, so the two must stay
     * identical or the permission result is never received.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static MTPSyncPhotoManager instance;
    /**
     * Set by routeDeviceOperation; detachDevice reads it to choose between stopping the sync
     * service and closing the MTP client.
     */
    public static boolean isUsbMassStorage = false;
    /**
     * Chooses the pause after each copied file in CopyAndUploadThread; routeDeviceOperation resets
     * it to true for every routed device.
     */
    public static boolean isHighPerformanceDevice = true;
    /**
     * Holds the last device seen by the scan loop or delivered by the permission broadcast;
     * detachDevice only checks it for null.
     */
    UsbDevice device;
    /**
     * Passed as the thread count to every addUploadTask call; routeDeviceOperation reloads it from
     * preferences, with 17 as the fallback.
     */
    public static int intTHREAD_NUMBER_UPLOAD_PHOTO = 36;
    /**
     * Written by getCurrentProductType or the reader branch, and used as the switch key in
     * performMTPSolution.
     */
    public static String mCurrentCameraType = INIT_CAMERA_TYPE;
    private Context context;
    // MTP联机
    private MtpClient mMtpClient;
    /**
     * Chosen by performConnect by matching the USB device name; the scan and the copy thread both
     * read objects through it.
     */
    private MtpDevice mMtpDevice;
    // Canon联机
    private BaselineInitiator bi;
    private UsbManager usbManager;
    /**
     * Passed to the Canon initiator before its session opens.
     */
    private int syncMode = 1;
    private int syncRecordMode = 1;
    // 待传和已传的MTP文件ID
    private List<String> mMtpAllFileObject = new ArrayList<>();
    private List<String> mMtpNeedTransferFileObject = new ArrayList<>();
    private List<String> mMtpHasDoneTransferFileObject = new ArrayList<>();

    /**
     * Local copy of the connect-status preference, refreshed before it is checked.
     */
    private boolean isOpenConnected = false;
    // 连接后的第一次读取
    private boolean isFirstScan = true;

    /**
     * Private so that only getInstance builds the object; the context passed first is the one kept
     * for broadcasts and system services.
     */
    private MTPSyncPhotoManager(Context context) {
        this.context = context;
    }

    private int isSupportLocalUpdate = AutoUploadPhotoActivity.SUPPORT_OFF;

    /**
     * Double-checked creation; later calls return the existing instance and ignore their context
     * argument.
     */
    public static MTPSyncPhotoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MTPSyncPhotoManager.class) {
                if (instance == null) {
                    instance = new MTPSyncPhotoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 连接MTP设备
     */

    public void connectMTPDevice() {
        // An empty device map only logs; the loop then runs zero times and nothing is routed.
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Log.v(TAG,  "usb manager get = " + usbManager.toString());
        // 获取连接设备列表
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Set<String> set = deviceList.keySet();
        if (set.size() == 0) {
            LogCus.d("无法获取设备信息，请确保相机已经连接或者处于激活状态");
        }
        // Devices that already have permission are routed in turn; at the first one without
        // permission a request is made and the loop stops, so any later devices wait for another
        // call.
        for (String key : set) {
            device = deviceList.get(key);
            if (usbManager.hasPermission(device)) {
                routeDeviceOperation(device);
            } else {
                registerUsbPermission(device);
                break;
            }
        }
    }

    /**
     * A null device is ignored. Either branch ends by broadcasting connect status 1, even when a
     * reader only asked the UI how to continue.
     */
    private void routeDeviceOperation(UsbDevice device) {
        if (device != null) {
            isHighPerformanceDevice = true;
            // 读取上传线程数
            intTHREAD_NUMBER_UPLOAD_PHOTO = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_thread_number_upload_photo", 17);
            // The table must exist before the reader path clears records or any upload writes to
            // it.
            PhotoShortInfoDao.getInstance().createTable();// 建表
            if (UsbDeviceUtils.isUsbMassStorage(device)) {
                // 设备特征显示当前配置是Usb 大容量存储, 是OTG读卡器
                long currentTime = System.currentTimeMillis();
                long disConnectTime = PreferencesUtils.getLong(IYDApp.getContext(), "pkey_device_detached_time");
                // 上次断开在10分钟内, 让界面选择继续方式
                if ((currentTime - disConnectTime) < 10 * 60 * 1000) {
                    Intent intent = new Intent();
                    intent.setAction("action_show_choose_continue_mode");
                    context.sendBroadcast(intent);
                } else {
                    PreferencesUtils.getString(IYDApp.getContext(), "pkey_current_upload_activity_id", "00");
                    // 清理掉之前的记录
                    PhotoShortInfoDao.getInstance().removeAll();
                    if (IYDApp.M_CURRENT_UPLOAD != null) {
                        UsbSyncPhtopService.startUsbSyncPhotoService();
                    }
                    PreferencesUtils.putBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status", true);
                }
                mCurrentCameraType = INIT_OTG_TYPE;
                isUsbMassStorage = true;
            } else {
                // 相机模式
                if (IYDApp.M_CURRENT_UPLOAD != null) performMTPSolution(device);
                isUsbMassStorage = false;
            }
            // 通知界面连接状态
            Intent intent = new Intent();
            intent.setAction("action_connect_status_change");
            intent.putExtra("extra_connect_status", 1);   //连接状态: 1 已连接
            context.sendBroadcast(intent);
        }
    }

    /**
     * Permission is requested only for the four camera or OTG modes; any other stored mode returns
     * silently. SUPPORT_CAMERA_OTG_HQ_UPDATE is the fallback passed to the preference read.
     */
    void registerUsbPermission(UsbDevice device) {
        int supportUsbMode = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
        if (supportUsbMode != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE
                && supportUsbMode != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_RAW_UPDATE
                && supportUsbMode != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE
                && supportUsbMode != AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE
        ) return;
        LogCus.d("请求USB设备访问权限");
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // The receiver is registered before the request so that the permission result broadcast is
        // caught.
        context.registerReceiver(usbPermissionReceiver, filter);
        manager.requestPermission(device, permissionIntent);
    }

    /**
     * Handles the permission result; other actions are ignored and leave the receiver registered.
     */
    BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (ACTION_USB_PERMISSION.equals(action)) {
                // registerUsbPermission registers it again for the next request
                MTPSyncPhotoManager.this.context.unregisterReceiver(this);
                synchronized (this) {
                    // The field is overwritten even on denial, so it then holds the refused
                    // device.
                    device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {//user choose YES for your previously popup window asking for grant permission for this usb device
                        if (null != device) {
                            // Routing runs on a new thread because it does USB and database work,
                            // which should not run on the thread that delivers the broadcast.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    routeDeviceOperation(device);
                                }
                            }).start();
                        }
                    } else {//user choose NO for your previously popup window asking for grant permission for this usb device
                        LogCus.d("Permission denied for device" + device);
                    }
                }
            }
        }
    };

    /**
     * Matching is by substring with only these two spellings, e.g. "Canon EOS R5" gives Canon, but
     * "canon" falls through to the generic type. A null name changes nothing and returns the
     * previous type.
     */
    private String getCurrentProductType(String type) {
        if (null != type) {
            if (type.contains("Canon") || type.contains("CANON")) {
                mCurrentCameraType = CANON_CAMERA_TYPE;
            } else if (type.contains("Nikon") || type.contains("NIKON")) {
                mCurrentCameraType = NIKON_CAMERA_TYPE;
            } else {
                mCurrentCameraType = INIT_CAMERA_TYPE;
            }
        }
        return mCurrentCameraType;
    }

    /**
     * 根据设备类型执行对应的联机方式, 目前处理 Canon和Nikon的相机
     *
     * @param device 设备信息
     */
    public void performMTPSolution(UsbDevice device) {
        Log.d(TAG,  "相机模式 = " + device.getProductName());
        String currentTYpe = getCurrentProductType(device.getProductName());
        // Only Canon and Nikon start a transfer; any other type, including a leftover reader type
        // when the product name is null, does nothing.
        switch (currentTYpe) {
            // Canon
            case CANON_CAMERA_TYPE:
                performGetMTPFileObjectForCanon(device);
                break;
            // Nikon
            case NIKON_CAMERA_TYPE:
                // 从Nikon相机里读取
                performConnect(device);
                performGetMTPFileObjectForNikon();
                break;
            default:
                break;
        }
    }

    /**
     * 连接MTP相机或者手机
     */
    public void performConnect(UsbDevice device) {
        // The client is created once and reused until detachDevice closes it.
        if (null == mMtpClient) mMtpClient = new MtpClient(context);
        isOpenConnected = PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status", false);
        // When the flag is already set, no lookup happens and mMtpDevice keeps whatever it held.
        if (!isOpenConnected) {
            try {
                List<MtpDevice> deviceList = mMtpClient.getDeviceList();
                // If several entries match, the last one wins; without a match mMtpDevice keeps
                // its old value.
                for (MtpDevice mtpDevice : deviceList) {
                    if (mtpDevice.getDeviceName().equals(device.getDeviceName())) {
                        mMtpDevice = mtpDevice;
                    }
                }
                if (null != mMtpDevice) {
                    Log.d(TAG, "performConnect with " + mMtpDevice.getDeviceName() + ", product is = " + mMtpDevice.getDeviceInfo().getManufacturer() + " " + mMtpDevice.getDeviceInfo().getModel());
                    // The flag is set only when a device was found; any exception skips it, so a
                    // later call retries the lookup.
                    PreferencesUtils.putBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // mMtpDevice may be null here, e.g. when a card reader set the flag
            Log.d(TAG, "设备已经连接，无需重联 " + mMtpDevice);
            LogCus.d("设备已经连接，无需重联");
        }
    }

    /**
     * 从Canon相机里读取照片
     *
     * @param device 设备
     */
    private void performGetMTPFileObjectForCanon(final UsbDevice device) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The shared connect flag guards the session, so a second call while connected opens
        // nothing new.
        if (!PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status", false)) {
            try {
                // Setup order: build the initiator, clear status, set sync and trigger modes, set
                // the download path and listeners, then open the session.
                bi = InitiatorFactory.produceInitiator(device, usbManager);
                bi.getClearStatus();
                bi.setSyncMode(syncMode);
                bi.setSyncTriggerMode(1);
                File dir = IYDApp.getIydUploadTempDir();
                if (null == dir) {
                    // With no temp dir the session is not opened and the flag stays false, so the
                    // next call tries again.
                    ToastUtils.show(context, "未检测到存储设备");
                } else {
                    String path = dir.getAbsolutePath();
                    bi.setFileDownloadPath(path);
                    bi.setFileTransferListener(new FileTransferListener() {
                        @Override
                        public void onFileTranster(BaselineInitiator bi, int type, int size, int curSize) {
                        }
                    });
                    bi.setFileDownloadedListener(new FileDownloadedListener() {
                        @Override
                        public void onFileDownloaded(BaselineInitiator bi, int filehandler, File file, long updateTime) {
                            // Each downloaded file is queued for upload only when a target exists;
                            // otherwise the file stays in the download directory.
                            if (IYDApp.M_CURRENT_UPLOAD != null) {
                                OssAutoUploadWork.getInstance().addUploadTask(
                                        new UploadPhotoTask("AAA", file.getPath(), file.getName(), IYDApp.M_CURRENT_UPLOAD,
                                                new UploadPhotoTask.OnUploadPhotoListener() {
                                                    @Override
                                                    public void onUploadPhotoSuccess(String localPath) {
                                                        // 上传文件后删除本地文件(如果该方式不是本地自动更新)
                                                        int localUpdateMode = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                                                        if (localUpdateMode != AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE && !TextUtils.isEmpty(localPath)) {
                                                            File localFile = new File(localPath);
                                                            if (localFile.exists()) localFile.delete();
                                                        }
                                                    }

                                                    @Override
                                                    public void onUploadPhotoFail(String localPath) {
                                                        // 上传失败时保留本地文件
                                                    }
                                                },
                                                null, "ZXP", null), intTHREAD_NUMBER_UPLOAD_PHOTO);
                            }
                        }
                    });
                    bi.openSession();
                    // The flag is set only after openSession returns; a PTPException thrown
                    // earlier leaves it false.
                    PreferencesUtils.putBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status", true);
                }
            } catch (PTPException e) {
                e.printStackTrace();
                LogCus.d(e.toString());
            }
        } else {
            LogCus.d("设备已经连接，无需重联");
        }
    }

    /**
     * 从Nikon相机里读取照片
     */
    private synchronized void performGetMTPFileObjectForNikon() {
        if (null != mMtpDevice) {
            int[] storageIds = mMtpDevice.getStorageIds();
            // A null storage list ends polling: no next scan is scheduled from here.
            if (null == storageIds) {
                Log.e(TAG, "cardSlot count is null, exit this loop !!!" + mMtpDevice.toString() + ",  Device = " + mMtpDevice.getDeviceInfo());
                // 通知界面设备完全崩溃
                Intent intent = new Intent();
                intent.setAction("action_show_mtp_device_crash");
                context.sendBroadcast(intent);
                return;
            }
            // 1-based slot counter used only in log messages.
            int cardSlot = 1;
            mMtpAllFileObject.clear();
            mMtpNeedTransferFileObject.clear();
            List<String> fileList = null;
            // 只读取第一张有文件的存储卡
            for (int storageId : storageIds) {
                // The first storage that returns a non-null handle array is read, and the break
                // skips the others.
                int[] fileHandles = mMtpDevice.getObjectHandles(storageId, 0, 0);
                if (fileHandles == null) {
                    Log.d(TAG, "no sd/cf/xqd find with cardSlot " + cardSlot);
                    cardSlot += 1;
                } else {
                    fileList = new ArrayList<>(fileHandles.length);
                    for (int handle : fileHandles) {
                        mMtpAllFileObject.add("" + handle);
                        fileList.add("" + handle);
                    }
                    Log.d(TAG, "read from cardSlot " + cardSlot + ", sid id = " + storageId + ", file size = " + mMtpAllFileObject.size());
                    break;
                }
            }
            // 首次读取时把现有文件记为已传, 之后只传新增的文件
            if (isFirstScan) {
                mMtpHasDoneTransferFileObject.addAll(mMtpAllFileObject);
                isFirstScan = false;
            } else if (new HashSet<>(mMtpHasDoneTransferFileObject).containsAll(mMtpAllFileObject)) {

            } else {
                mMtpNeedTransferFileObject.addAll(mMtpAllFileObject);
                mMtpNeedTransferFileObject.removeAll(mMtpHasDoneTransferFileObject);
            }
            Log.d(TAG, "all size " + mMtpAllFileObject.size() + ", done size " + mMtpHasDoneTransferFileObject.size() + ", start size " + mMtpNeedTransferFileObject.size());
            // A transfer schedules its own next poll when it finishes, so only the idle branch
            // schedules one here.
            if (null != mMtpNeedTransferFileObject & mMtpNeedTransferFileObject.size() > 0) {
                performTransferMTPFileObject();
            } else {
                sendTransferMsg("No New File Add", MID_SPEED_CHECK);
            }
        }
    }

    /**
     * 传输MTP文件
     */
    private void performTransferMTPFileObject() {
        // Copying runs on its own thread, so the scan thread stays free and the scan's lock is
        // released before files move.
        new Thread(new CopyAndUploadThread()).start();//在新线程中复制和上传
    }

    public void setSyncMode(int syncModeRe) {
    }

    /**
     * Walks the need list, copying each file object into the temp dir and queueing it for upload.
     * An early return schedules no next poll.
     */
    public class CopyAndUploadThread implements Runnable {
        @Override
        public void run() {
            isOpenConnected = PreferencesUtils.getBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status", false);
            if (!isOpenConnected || mMtpNeedTransferFileObject.size() <= 0) {
                Log.d(TAG, "performTransferMTPFileObject perform fail " + isOpenConnected + " " + mMtpNeedTransferFileObject);
                return;
            }
            long startTime = System.currentTimeMillis();
            for (int i = 0; i < mMtpNeedTransferFileObject.size(); i++) {
                int id = Integer.valueOf(mMtpNeedTransferFileObject.get(i));
                MtpObjectInfo file = mMtpDevice.getObjectInfo(id);
                if (null == file) {
                    // Index is stepped back so the element that moves into this slot is not
                    // skipped. A handle dropped here is not marked done, so the next poll tries it
                    // again.
                    mMtpNeedTransferFileObject.remove(i--);
                    continue;
                }
                String name = file.getName();
                int type = file.getAssociationType();
                long fileSize = 0;
                // The long size getter exists only from API 24; on older devices fileSize stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileSize = file.getCompressedSizeLong();
                }
                // 跳过文件夹
                if (type != MtpConstants.ASSOCIATION_TYPE_GENERIC_FOLDER) {
                    // 执行拷贝文件到本地
                    File uploadDir = IYDApp.getIydUploadTempDir();
                    File uploadTemp = new File(uploadDir, name);
                    String tmp_path = uploadTemp.getPath();
                    try {
                        // Names come from the camera; e.g. "../x.jpg" resolves outside the temp
                        // dir and is skipped without a copy.
                        if (!isInsideDir(uploadDir, uploadTemp)) {
                            Log.e(TAG, "拷贝失败: " + tmp_path);
                            continue;
                        }
                        if (mMtpDevice.importFile(id, tmp_path)) {
                            Log.d(TAG, "拷贝成功: " + tmp_path);
                            uploadFileOneByOne(uploadTemp);
                            // Pausing after each file gives the upload queue time; the length
                            // depends on the device performance flag.
                            if (!isHighPerformanceDevice) {
                                try {
                                    Thread.sleep(Finals.LOW_PERFORMANCE_DELAY);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Thread.sleep(Finals.HIGH_PERFORMANCE_DELAY);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.e(TAG, "拷贝失败: " + tmp_path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every handle left in the list is marked done, whether its copy succeeded or not, so
            // later polls skip it.
            mMtpHasDoneTransferFileObject.addAll(mMtpNeedTransferFileObject);
            mMtpNeedTransferFileObject.clear();
            mMtpAllFileObject.clear();
            sendTransferMsg("OneLoop Transfer Done", SUPER_HIGH_SPEED_CHECK);
        }
    }

    /**
     * Compares canonical paths after adding a trailing separator, so "/tmp/up2/a" is not taken to
     * be inside "/tmp/up", and the directory itself does not count. A null dir resolves against
     * the process's working directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 断开设备并清理传输状态
     */
    public synchronized void detachDevice() {
        if (isUsbMassStorage) {
            if (null != device) {
                UsbSyncPhtopService.stopUsbSyncPhotoService();
            }
        } else {
            if (null != mMtpClient) {
                mMtpClient.close();
                mMtpClient = null;
                mMtpAllFileObject.clear();
                mMtpHasDoneTransferFileObject.clear();
                mMtpNeedTransferFileObject.clear();
                isFirstScan = true;
                // Cancels a queued poll; a scan already waiting for this lock runs after the lists
                // are cleared.
                mTransferHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 拷贝文件后, 一个一个上传
     */
    private void uploadFileOneByOne(final File uploadFile) {
        Log.d(TAG, "开始上传: " + uploadFile.getPath());
        // Read when the upload is queued and captured by the listener, unlike the Canon path,
        // which reads the mode when the upload succeeds.
        final int isSupportLocalUpdate = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
        if (IYDApp.M_CURRENT_UPLOAD != null) {
            OssAutoUploadWork.getInstance().addUploadTask(
                    new UploadPhotoTask("AAA", uploadFile.getPath(), uploadFile.getName(), IYDApp.M_CURRENT_UPLOAD,
                            new UploadPhotoTask.OnUploadPhotoListener() {
                                @Override
                                public void onUploadPhotoSuccess(String localPath) {
                                    // 上传文件后删除本地文件(如果该方式不是本地自动更新)
                                    if (isSupportLocalUpdate != AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE && !TextUtils.isEmpty(localPath)) {
                                        File localFile = new File(localPath);
                                        if (localFile.exists()) localFile.delete();
                                    }
                                }

                                @Override
                                public void onUploadPhotoFail(String localPath) {
                                    // 上传失败也删除本地文件
                                    if (TextUtils.isEmpty(localPath)) return;
                                    File localFile = new File(localPath);
                                    if (localFile.exists()) localFile.delete();
                                }
                            },
                            null, "ZXP", null), MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO);
        }
    }

    /**
     * 发送传输文件状态
     *
     * @param msg      日志描述
     * @param waitTime 等待时间
     */
    private void sendTransferMsg(String msg, long waitTime) {
        // Delays are held to at least 1000 ms; e.g. 500 becomes 1000.
        if (waitTime < 1000) waitTime = 1000;
        Log.d(TAG, msg + ", it will check again with " + waitTime + "ms");
        Message message = Message.obtain();
        message.what = MSG_START_TRANSFER_FILE;
        mTransferHandler.sendMessageDelayed(message, waitTime);
    }

    /**
     * The handler is bound to its own scan thread, so delayed scans run one at a time off the UI
     * thread whatever thread scheduled them. A scan and detachDevice hold the manager's lock, so a
     * detach waits for a scan in progress and then cancels the next one.
     */
    private Handler mTransferHandler = new Handler(newScanLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_TRANSFER_FILE) {
                Log.v(TAG, "MSG_START_TRANSFER_FILE");
                // Any other pending scan is dropped, so at most one scan is queued at a time. The
                // scan runs on the scan thread, and the copying is handed to its own thread.
                mTransferHandler.removeMessages(MSG_START_TRANSFER_FILE);
                performGetMTPFileObjectForNikon();
            }
        }
    };

    // 扫描相机的线程, 设备读取不占用主线程
    private static Looper newScanLooper() {
        HandlerThread thread = new HandlerThread("MTPScan");
        thread.start();
        return thread.getLooper();
    }
}
