/*
 * Copies one file from a USB mass-storage file system to a local file, retrying on I/O errors and
 * reporting the outcome through OnCopyPhotoListener. CopyPhotoIntentService calls run() on its
 * worker thread. Each attempt recreates the target and streams the source in chunks; on success it
 * reports the source's parent folder name, the target path and the task's uuid. When every attempt
 * fails, or there is nothing to copy, onCopyPhotoFail is called once.
 */
package com.zennolia.photographer.service;

import android.content.Context;
import android.util.Log;

import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFileInputStream;
import com.zennolia.photographer.model.CopyTaskParam;
import com.zennolia.photographer.utils.FileUtils;
import com.zennolia.photographer.utils.PreferencesUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyPhotoTask  {
    private static final String TAG = CopyPhotoTask.class.getSimpleName();
    private OnCopyPhotoListener onCopyPhotoListener;
    Context context;
    FileSystem currentFs;
    public CopyTaskParam param;
    /**
     * Each task keeps its own uuid and retry limit, so a later task does not change those of
     * tasks already queued.
     */
    private String upLoadUUID;
    private int M_RETRY_TIME  = 3;

    public CopyPhotoTask(Context context, FileSystem currentFs, CopyTaskParam param, OnCopyPhotoListener listener, String uuid, int maxRetryTime) {
        this.context = context;
        this.currentFs = currentFs;
        this.param = param;
        this.onCopyPhotoListener = listener;
        this.upLoadUUID = uuid;
        M_RETRY_TIME = maxRetryTime;
    }

    public void run() {
        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", " 开始拷贝文件\n");
        int retry_time =0;
        // M_RETRY_TIME counts attempts, not extra tries: with 3, an error on each attempt gives
        // three attempts and then the fail callback; with 0 or less, no attempt runs and the fail
        // callback fires at once.
        while (retry_time < M_RETRY_TIME) {
            // A missing param or source ends the loop straight away and falls through to the fail
            // callback.
            if(this.param==null||this.param.from==null){
                break;
            }
            retry_time++;
            OutputStream toStream = null;
            InputStream fromStream = null;
            try {
                // Deleting then recreating the target leaves no bytes from an earlier failed
                // attempt in the file.
                if(this.param.to.exists()) {
                    this.param.to.delete();
                }

                if (!this.param.to.exists()) {
                    this.param.to.createNewFile();
                }
                toStream = new BufferedOutputStream(new FileOutputStream(this.param.to));
                fromStream = new UsbFileInputStream(this.param.from);
                // The buffer is one chunk of the USB file system, so each read asks for a whole
                // chunk.
                byte[] bytes = new byte[currentFs.getChunkSize()];
                int count;
                while ((count = fromStream.read(bytes)) != -1) {
                    toStream.write(bytes, 0, count);
                }
                toStream.close();
                // A failure closing the source after a full copy is only printed; the copy still
                // counts as a success.
                try {
                    fromStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println(e);
                }

                if (onCopyPhotoListener != null) {
                    onCopyPhotoListener.onCopyPhotoSuccess(this.param.from.getParent().getName(), this.param.to.getPath(), upLoadUUID);
                }
                return;
            } catch (IOException e) {
                PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", "拷拷贝异常" + e.getMessage() + "\n");
                Log.d(TAG, "copy file fail: " + this.param.from.getName()+"   " + e);
                System.out.println("拷贝异常" + e.getMessage());
                FileUtils.addLogToFile("拷贝照片异常：" + this.param.from.getName()+"   " + e.getMessage() + "\n");
                // 关闭本次打开的流, 重试时重新打开
                try {
                    if (toStream != null) toStream.close();
                } catch (IOException e1) {
                }
                try {
                    if (fromStream != null) fromStream.close();
                } catch (IOException e1) {
                }
            }
        }
        if (onCopyPhotoListener != null) {
            onCopyPhotoListener.onCopyPhotoFail();
            System.out.println("拷贝失败");
        }
        return;
    }

    public OnCopyPhotoListener getOnCopyPhotoListener() {
        return onCopyPhotoListener;
    }

    public void setOnCopyPhotoListener(OnCopyPhotoListener onCopyPhotoListener) {
        this.onCopyPhotoListener = onCopyPhotoListener;
    }


    public interface OnCopyPhotoListener{
        void onCopyPhotoSuccess(String dirName, String toPath,String uuid);
        void onCopyPhotoFail();
    }

}
