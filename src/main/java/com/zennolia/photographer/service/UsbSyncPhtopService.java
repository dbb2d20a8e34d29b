/*
 * Scans attached USB mass-storage devices for camera files and hands each one to a
 * copy-then-upload pipeline. A begin intent opens each device, reads its first partition, gets a
 * session id stored in a marker file on the device root, and recursively collects .JPG files (.MP4
 * in the video scene) into a static list. On a continued upload, files already recorded under that
 * id are skipped, and the rest are queued. Each queued file becomes a CopyPhotoTask that copies it
 * into a temp folder named after its source folder. A successful copy then queues an
 * UploadPhotoTask, and a failed upload adds its path to mFailedFileList. A stop intent closes the
 * last device, clears the temp dir and the queue, and both actions then reload the upload thread
 * count.
 */
package com.zennolia.photographer.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileInputStream;
import com.github.mjdev.libaums.fs.UsbFileOutputStream;
import com.zennolia.photographer.DB.dao.PhotoShortInfoDao;
import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.manager.mtpsyncphoto.MTPSyncPhotoManager;
import com.zennolia.photographer.model.CopyTaskParam;
import com.zennolia.photographer.utils.FileUtils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import thirdsource.upload.OssAutoUploadWork;

public class UsbSyncPhtopService extends IntentService {
    public static final String TAG = UsbSyncPhtopService.class.getSimpleName();
    public static final String FORMAT_UPLOAD_PHOTO =".JPG";
    public static final String FORMAT_UPLOAD_VIDEO =".MP4";
    /**
     * Holds the matching files of the device being scanned; scanPhotoFile appends to it and it is
     * replaced with an empty list just before each device scan.
     */
    private static List<UsbFile> mUploadingFileList = new ArrayList<>();
    /**
     * Upload failure callbacks append local paths here from other threads, so it is a
     * synchronized list. It is reset only when the next device scan starts.
     */
    public static List<String> mFailedFileList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by readRootDirectory to the first partition's file system of the device being handled.
     * saveSDFileToUsb takes its chunk size from it, and every CopyPhotoTask receives it, so with
     * several devices it holds the last one read.
     */
    private FileSystem currentFs;
    /**
     * Overwritten for each device in the loop, so the stop action closes only the last device
     * handled.
     */
    private UsbMassStorageDevice usbMassStorageDevice;
    /**
     * Files of the current device that survived the continued-upload filter; cleared before
     * refilling and on stop.
     */
    private Queue<UsbFile> usbFileQueue;

    public UsbSyncPhtopService() {
        super("UsbSyncPhtopService");
    }

    // MARK: Intant Service override

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if(ACTION_BEGIN_USB_SYNC_PHOTO.equals(action)){
                // Each device runs the full init, read, id, scan and enqueue sequence in turn, and
                // the shared fields end up pointing at the last one.
                UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(IYDApp.getContext());
                for (UsbMassStorageDevice device : devices) {
                    try {
                        // A failure here is only logged. readRootDirectory calls init again, and
                        // if reading then fails it returns null and the branch below ends the run.
                        device.init();
                    }catch (Exception e){
                        String errorLog = "文件系统初始化"+e.getMessage()+"\n";
                        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog);
                    }
                    Log.d(TAG, "devices---" + device.toString());
                    usbMassStorageDevice = device;

                    UsbFile rootDirectory = readRootDirectory(device);
                    if(rootDirectory == null){
                        ToastUtils.show(IYDApp.getContext(),"暂不支持该文件系统");
                        String errorLog = "暂不支持该文件系统"+"\n";
                        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog);
                       // The return leaves onHandleIntent entirely, so later devices are not
                       // scanned and the thread-count reload at the end is skipped.
                       return;
                    }else{
                        String errorLog = "支持该文件系统"+"\n";
                        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog);
                    }
                    File targetDir = IYDApp.getIydUploadTempDir();
                    if (targetDir == null) {
                        ToastUtils.show(IYDApp.getContext(), "未检测到SD卡");
                        return;
                    }else{
                        String errorLog = "检测到SD卡"+"\n";
                        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog);
                    }
                    // The session id ties this device's files to their records. If the marker
                    // cannot be read or written it is "", and every file is then checked against
                    // "".
                    String uploadUuid = saveSDFileToUsb(rootDirectory, "ayd_88888.ayd");
                    mUploadingFileList = new ArrayList<>();
                    // Both lists are reset before the scan so the counts and failures below cover
                    // only this device.
                    mFailedFileList = Collections.synchronizedList(new ArrayList<String>());
                    scanPhotoFile(rootDirectory);
                    String errorLog = "mUploadingFileList.size()"+"\n"+mUploadingFileList.size();
                    PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog);
                    if (mUploadingFileList != null && mUploadingFileList.size() > 0) {
                        FileUtils.addLogToFile("读取文件数：" + mUploadingFileList.size() + "\n");

                        if (usbFileQueue == null) {
                            usbFileQueue = new ArrayDeque<>();
                        }
                        usbFileQueue.clear();
                        int count = 0;
                        for (UsbFile sourcePicFile : mUploadingFileList){
                            boolean isAdd = true;
                            // On a continued upload, a file already recorded with the same folder,
                            // name and upload id is not queued again. count tallies the skipped
                            // files.
                            if(OssAutoUploadWork.IS_CONTINUE_UPLOAD){
                                // Example: IMG_0001.JPG in folder 100CANON gives catalogue
                                // "100CANON", name "IMG_0001.JPG" and the device's id. A file with
                                // no parent uses catalogue "AAA".
                                Map<String, Object> queries = new HashMap<>(3);
                                queries.put("catalogue", sourcePicFile.getParent() == null ? "AAA" : sourcePicFile.getParent().getName());
                                queries.put("name", sourcePicFile.getName());
                                queries.put("ayduploaduuid", uploadUuid);
                                String managerAyid = PreferencesUtils.getString(IYDApp.getContext(),"pkey_current_upload_activity_id","00");
                                if(PhotoShortInfoDao.getInstance().exists(queries)){
                                    isAdd = false;
                                    count ++;
                                }
                            }
                            if (isAdd) {
                                usbFileQueue.add(sourcePicFile);
                            }
                        }
                        // The total is every file found, while the current number starts at the
                        // skipped count. With 100 found and 40 already recorded, the total is 100,
                        // the current number 40, and 60 files are queued.
                        PreferencesUtils.putIntDefaultPreference("pkey_current_upload_total_number", mUploadingFileList.size());
                        // The time counters are reset only for a fresh run, so a continued run
                        // keeps its earlier timing base.
                        if (!OssAutoUploadWork.IS_CONTINUE_UPLOAD) {
                            AutoUploadPhotoActivity.resetCalculateTransTime();
                            AutoUploadPhotoActivity.setUpdateTimeBaseCount();
                        }
                        // Read once and passed to every task, defaulting to
                        // SUPPORT_CAMERA_OTG_HQ_UPDATE; it picks the file kind and the retry cap
                        // in prepareCopyPhotoTask.
                        int supportUplocalScene = PreferencesUtils.getInt(IYDApp.getContext(),"pkey_support_local_update",AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
                        PreferencesUtils.putIntDefaultPreference("pkey_current_upload_number", count);

                        // This loop only hands tasks to CopyPhotoIntentService; copying and
                        // uploading happen later, outside this method.
                        for (UsbFile sourcePicFile : usbFileQueue) {
                            prepareCopyPhotoTask(targetDir, sourcePicFile, uploadUuid,supportUplocalScene);
                        }
                    }
                }
            }else if(ACTION_STOP_USB_SYNC_PHOTO.equals(action)) {
                // Only the last device assigned during a begin action is closed.
                if(usbMassStorageDevice != null){
                    usbMassStorageDevice.close();
                }
                IYDApp.clearIydUploadTempDir();
                if (usbFileQueue != null && usbFileQueue.size() > 0) {
                    usbFileQueue.clear();
                }
            }
            // The upload thread count comes from preferences, defaulting to 23, and any value
            // below 10 becomes 17. It runs after either action and is read when later upload tasks
            // are queued.
            MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO = PreferencesUtils.getInt(IYDApp.getContext(),"pkey_thread_number_upload_photo",23);
            if(MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO < 10){
                MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO = 17;
            }
        }
    }
    /**
     * Must run after readRootDirectory, because currentFs supplies the read size. An existing
     * "0_"-prefixed marker is read in one chunk as ISO-8859-1, less the chunk's padding. A new id is
     * written as UTF-8, and both encodings give the same characters for the ASCII of a UUID. Any
     * exception yields "".
     */
    public String saveSDFileToUsb(UsbFile rootDirectory, String fileName){
        try {
                UsbFile uuidFile = null;
                boolean exist = false;
                // The whole root listing is walked without breaking, so if names repeat the last
                // match wins.
                for (UsbFile usbFile : rootDirectory.listFiles()) {
                    if (usbFile.getName().equals("0_"+fileName)) {
                        exist = true;
                        uuidFile = usbFile;
                    }
                }
                if (exist) {
                    UsbFileInputStream inputStream = new UsbFileInputStream(uuidFile);
                    // One read into a buffer of one chunk; trim drops the trailing zero bytes of
                    // the unused buffer tail along with any surrounding whitespace.
                    byte[] bytes = new byte[currentFs.getChunkSize()];
                    inputStream.read(bytes);
                    String string = new String(bytes, "ISO-8859-1").trim();
                    System.out.println(string);
                    return string;
                } else {
                    uuidFile = rootDirectory.createFile("0_"+fileName);
                    UsbFileOutputStream outputStream = new UsbFileOutputStream(uuidFile);
                    // The stored id keeps the "0_" prefix, e.g. "0_" plus a 36-character UUID
                    // gives 38 characters, and that full string is what gets returned.
                    String uuid = "0_"+UUID.randomUUID().toString();
                    byte[] bytes = uuid.getBytes("utf-8");
                    outputStream.write(bytes);
                    outputStream.flush();
                    outputStream.close();
                    return uuid;
                }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    // MARK: private methods

    private UsbFile readRootDirectory(UsbMassStorageDevice device) {
        // Only the first partition is used. With no partitions, currentFs stays null and the first
        // getCapacity call throws a NullPointerException; the catch turns that into null, which
        // the caller reports as an unsupported file system.
        try {
            // we always use the first partition of the device
            // 读取设备
            device.init();
            // 每个设备都读取它自己的文件系统
            currentFs = null;
            if (device.getPartitions() != null&&device.getPartitions().size() >0) {
                currentFs = device.getPartitions().get(0).getFileSystem();
            }
            Log.d(TAG, "Capacity: " + currentFs.getCapacity());
            Log.d(TAG, "Occupied Space: " + currentFs.getOccupiedSpace());
            Log.d(TAG, "Free Space: " + currentFs.getFreeSpace());
            Log.d(TAG, "Chunk size: " + currentFs.getChunkSize());
            System.out.println("Capacity: " + currentFs.getCapacity());
            System.out.println("Occupied Space: " + currentFs.getOccupiedSpace());
            System.out.println("Free Space: " + currentFs.getFreeSpace());
            System.out.println("Chunk size: " + currentFs.getChunkSize());
            System.out.println("VolumeLable: " + currentFs.getVolumeLabel());
            System.out.println("RootDirectory: " + currentFs.getRootDirectory());
            FileUtils.addLogToFile("文件系统：" + currentFs.getCapacity() +" " + currentFs.getOccupiedSpace() +" "  + currentFs.getFreeSpace() +" " + currentFs.getChunkSize() +" " + currentFs.getChunkSize() + " " + currentFs.getVolumeLabel() + currentFs.getRootDirectory()+"\n");
            return currentFs.getRootDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "读取失败");
            return null;
        }
    }

    /**
     * 文件夹递归读取
     *
     * @param usbFile
     */
    private void scanPhotoFile(UsbFile usbFile) {

        // The name of every visited entry is logged before it is examined, so the log shows the
        // last entry reached.
        String errorLog = "(IOException e)"+usbFile.getName();
        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog);
        // The root is always listed. Any other directory whose name starts with "." is skipped
        // along with everything inside it.
        if (usbFile.isDirectory()) {
            try {
                //文件夹递归读取
                if (usbFile.isRoot()) {
                    List<UsbFile> usbFiles = Arrays.asList(usbFile.listFiles());
                    for (UsbFile child : usbFiles) {
                        scanPhotoFile(child);
                    }
                } else {
                    if (usbFile.getName() != null && !usbFile.getName().trim().startsWith(".")) {
                        List<UsbFile> usbFiles = Arrays.asList(usbFile.listFiles());
                        for (UsbFile child : usbFiles) {
                            scanPhotoFile(child);
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException from listFiles abandons the rest of that directory, while
                // siblings higher in the recursion continue.
                String errorLog1 = "(IOException e)" + e.getMessage()+"\n";
                PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog1);
            }
        } else {
            // Only the kind this mode copies is collected: .MP4 in mode 7, .JPG otherwise.
            if (usbFile != null && usbFile.getName() != null && !usbFile.getName().trim().startsWith(".") && usbFile.getName().trim().toUpperCase().endsWith(
                    PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE) == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE ? FORMAT_UPLOAD_VIDEO : FORMAT_UPLOAD_PHOTO)) {
                mUploadingFileList.add(usbFile);
            }

        }
    }

    /**
     * Builds a CopyTaskParam from the USB file to a temp path and queues a CopyPhotoTask whose
     * listener chains the upload. It re-checks the name filter because the scene passed here can
     * differ from the one read during the scan.
     */
    private void prepareCopyPhotoTask(File targetDir, final UsbFile sourcePicFile, String uploadUuid,int supportUpLocalScene) {
        FileUtils.addLogToFile("开始拷贝：" + sourcePicFile.getName() +"\n");
        LogCus.i("开始拷贝文件：", sourcePicFile.getName());
        CopyTaskParam param = new CopyTaskParam();
        String errorLog = "usb开始拷贝文件："+"\n";
        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", errorLog);
        param.from = sourcePicFile;
        int maxRetryTime = 3;
        // Scene 7 copies only .MP4 files and tries each up to 300 times. Every other scene copies
        // only .JPG files and tries each up to 3 times.
        if(supportUpLocalScene == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
            if (sourcePicFile == null || sourcePicFile.getName().trim().startsWith(".") || !sourcePicFile.getName().trim().toUpperCase().endsWith(FORMAT_UPLOAD_VIDEO)) {
                return;
            }
            maxRetryTime = 300;
        }else{
            if (sourcePicFile == null || sourcePicFile.getName().trim().startsWith(".") || !sourcePicFile.getName().trim().toUpperCase().endsWith(FORMAT_UPLOAD_PHOTO)) {
                return;
            }
        }
        String fileName;
        String suffixName;
        // Splits the name at the last dot, e.g. "IMG_0001.JPG" gives "IMG_0001" and ".JPG". The
        // filter above already requires the suffix, so the else branch only handles names without
        // a usable dot.
        int dotIndex = sourcePicFile.getName().lastIndexOf(".");
        if (dotIndex > 0) {
            fileName = sourcePicFile.getName().substring(0, dotIndex);
            suffixName = sourcePicFile.getName().substring(dotIndex);
        } else {
            fileName = sourcePicFile.getName().substring(0, sourcePicFile.getName().length());
            suffixName = sourcePicFile.getName().substring(sourcePicFile.getName().length());
        }
        // Stems shorter than three characters get "pad" appended, e.g. "A1.JPG" is copied as
        // "A1pad.JPG".
        if(fileName.length() < 3){
            fileName = fileName+"pad";
        }
        // The source folder name is mirrored under the temp dir, e.g. 100CANON/IMG_0001.JPG goes
        // to temp/100CANON/IMG_0001.JPG. An empty parent name puts the file directly in the temp
        // dir.
        String parentPath = sourcePicFile.getParent().getName();
        if(!TextUtils.isEmpty(parentPath)){
            targetDir = new File(targetDir.getAbsolutePath() + File.separator + parentPath);
            if(!targetDir.exists()){
                targetDir.mkdirs();
            }

        }
        param.to = new File(targetDir, fileName + suffixName);
        final String sourceFileName = sourcePicFile.getName();
        // The task gets this service, the shared file system, the paths, the listener, the session
        // id and the retry cap chosen above.
        CopyPhotoIntentService.addCopyPhotoTask(new CopyPhotoTask(this, currentFs, param,new CopyPhotoTask.OnCopyPhotoListener() {

            @Override
            public void onCopyPhotoSuccess(String name, String path,String uuid) {
                FileUtils.addLogToFile("拷贝成功：" + name + "  " + path + "\n");
                // The stored folder path is made relative by removing the temp dir prefix from the
                // copied file's path.
                PreferencesUtils.putStringDefaultPreference("pkey_current_upload_folder_path", path.replace(IYDApp.getIydUploadTempDir().toString(), ""));

                // An upload is queued only while IYDApp.M_CURRENT_UPLOAD is set; otherwise the
                // copied file just stays in the temp dir.
                if (IYDApp.M_CURRENT_UPLOAD != null) {
                    // The upload gets the copy's name, path and uuid plus the original USB file
                    // name, and uses the thread count last loaded into MTPSyncPhotoManager.
                    OssAutoUploadWork.getInstance().addUploadTask(
                            new UploadPhotoTask(name, path, sourceFileName, IYDApp.M_CURRENT_UPLOAD, new UploadPhotoTask.OnUploadPhotoListener() {
                                @Override
                                public void onUploadPhotoSuccess(String localPath) {
                                    FileUtils.addLogToFile("上传成功：" + localPath + "\n");
                                    LogCus.i("上传照片成功：", sourcePicFile.getName());
                                    AutoUploadPhotoActivity.setUpdateReallyTimeCount();
                                }

                                @Override
                                public void onUploadPhotoFail(String localPath) {
                                    FileUtils.addLogToFile("上传失败：" + localPath + "\n");
                                    AutoUploadPhotoActivity.setUpdateReallyTimeCount();
                                    if (mFailedFileList == null) {
                                        mFailedFileList = Collections.synchronizedList(new ArrayList<String>());
                                    }
                                    // Paths are appended from upload callbacks; the list is
                                    // replaced at the next device scan.
                                    mFailedFileList.add(localPath);
                                }
                            }, new UploadPhotoTask.OnCheckMd5Listener() {
                                @Override
                                public void onCheckMd5Success(int count) {
                                    FileUtils.addLogToFile("checkMd5 成功："  + "\n");
                                }

                                @Override
                                public void onCheckMd5Fail() {
                                    FileUtils.addLogToFile("checkMd5 失败："  + "\n");
                                }
                            },
                                    uuid,null), MTPSyncPhotoManager.intTHREAD_NUMBER_UPLOAD_PHOTO);
                }
                // After every successful copy, the thread running this callback sleeps for a delay
                // chosen by isHighPerformanceDevice before returning.
                long sleepTime = Finals.LOW_PERFORMANCE_DELAY;
                if(MTPSyncPhotoManager.isHighPerformanceDevice){
                    sleepTime = Finals.HIGH_PERFORMANCE_DELAY;
                }
                try {
                    Thread.sleep(sleepTime);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onCopyPhotoFail() {
                FileUtils.addLogToFile("拷贝照片失败：" + "\n");
            }
        },uploadUuid,maxRetryTime));
    }

    /***************************************************静态方法************************************/

    private static final String ACTION_BEGIN_USB_SYNC_PHOTO = "action_begin_usb_sync_photo";
    private static final String ACTION_STOP_USB_SYNC_PHOTO = "action_stop_usb_sync_photo";

    /**
     * Both actions are delivered through startService, so IntentService handles them one at a time
     * on its worker thread, and a stop runs only after any begin already queued.
     */
    public static void startUsbSyncPhotoService() {
        Intent intent = new Intent(IYDApp.getContext(), UsbSyncPhtopService.class);
        intent.setAction(ACTION_BEGIN_USB_SYNC_PHOTO);
        IYDApp.getContext().startService(intent);
    }

    /**
     * Stopping also goes through onHandleIntent rather than stopService, so it reaches the same
     * service instance and its shared fields.
     */
    public static void stopUsbSyncPhotoService() {
        Intent intent = new Intent(IYDApp.getContext(), UsbSyncPhtopService.class);
        intent.setAction(ACTION_STOP_USB_SYNC_PHOTO);
        IYDApp.getContext().startService(intent);
    }
}
