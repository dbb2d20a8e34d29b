/*
 * IntentService addressed through three static helpers, each of which starts it with one action
 * string from the application context. onHandleIntent matches the action against the same three
 * strings, so a helper's string and its branch must be changed together.
 */
package com.zennolia.photographer.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.zennolia.photographer.IYDApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地同步照片 待开发
 */
public class LocalSyncPhotoService extends IntentService {

    private static final String TAG= LocalSyncPhotoService.class.getSimpleName();

    public LocalSyncPhotoService() {
        super("LocalSyncPhotoService");
    }

    private String mLocalPicRootPath = "/sdcard/aydlc";
    private String UPDATE_LOCAL_UPDATE_TIME = "用时:";
    private long mLocalUpdateTimeBaseCount = 0;
    private long mLocalUpdateTimeReallyCount = 0;
    private double mAdjustDelayPara = 1.0;
    private List<File> mUploadFileList = new ArrayList<File>();

    /**
     * Upload state starts at INIT; the constants run from INIT at -1 through SCANING and
     * READY_TO_UPLOAD to UPLOADING at 2.
     */
    private int mLocalUploadState = -1;
    private static final int INIT = -1;
    private static final int SCANING = 0;
    private static final int READY_TO_UPLOAD = 1;
    private static final int UPLOADING = 2;

    @Override
    protected void onHandleIntent(Intent intent) {

        // The system may hand IntentService a null intent when it restarts the service, so that
        // case is only logged.
        if(intent!=null) {
            final String action = intent.getAction();
            Log.d(TAG,"onHandleIntent = " + action.toString());
            if ("action_begin_local_sync_photo".equals(action)) {
                //TODO 本地拷贝照片
            }else if ("action_upload_local_sync_photo".equals(action)) {
                //TODO 本地上传照片
            }else if ("action_stop_local_sync_photo".equals(action)){
                //TODO 停止同步本地

            }
        }else{
            Log.e(TAG,"null intent ");
        }
    }

    /*============================本地保存图片部分=================================*/
    /**
     * 扫描待保存至本地的照片
     */
    public static void scanLocalSyncPhotoService(){
        Log.e(TAG,"scanLocalSyncPhotoService ");
        // Uses the application context from IYDApp, so these helpers can be called from code that
        // holds no Context.
        Intent intent = new Intent(IYDApp.getContext(), LocalSyncPhotoService.class);
        intent.setAction("action_begin_local_sync_photo");
        IYDApp.getContext().startService(intent);
    }
    /**
     * 上传服务
     */
    public static void uploadLocalSyncPhotoService(){
        Intent intent = new Intent(IYDApp.getContext(), LocalSyncPhotoService.class);
        intent.setAction("action_upload_local_sync_photo");
        IYDApp.getContext().startService(intent);
    }
    /**
     * 停止本地同步照片服务
     */
    public static void stopLocalSyncPhotoService(){
        // Stopping is also a queued intent: it runs only after any earlier intents on the worker
        // thread finish.
        Intent intent = new Intent(IYDApp.getContext(), LocalSyncPhotoService.class);
        intent.setAction("action_stop_local_sync_photo");
        IYDApp.getContext().startService(intent);
    }
}
