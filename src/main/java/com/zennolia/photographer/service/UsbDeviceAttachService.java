/*
 * Reacts to USB attach and detach intents forwarded by the receiver, on the IntentService worker
 * thread. Every intent first clears the copy queue. An attach then lets copying resume and
 * connects the MTP device. A detach releases the device, records the time and the disconnected
 * status, and broadcasts the change.
 */
package com.zennolia.photographer.service;

import android.app.IntentService;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.manager.mtpsyncphoto.MTPSyncPhotoManager;
import com.zennolia.photographer.utils.PreferencesUtils;

/**
 * 设备链接状态变化服务
 */
public class UsbDeviceAttachService extends IntentService {

    public UsbDeviceAttachService() {
        super("UsbDeviceAttachService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent!=null){
            String action=intent.getAction();
            //连接变化时停止拷贝工作
            CopyPhotoIntentService.clearCopyPhotoTask();
            if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)){
                // Must follow the clear above, which sets the stop flag; otherwise tasks added for
                // the new device would be dropped.
                CopyPhotoIntentService.isStopCopyPhoto=false;
                MTPSyncPhotoManager.getInstance(IYDApp.getContext()).connectMTPDevice();
            }else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                MTPSyncPhotoManager.getInstance(IYDApp.getContext()).detachDevice();
                // 存储设备断开时间
                PreferencesUtils.putLong(IYDApp.getContext(),"pkey_device_detached_time",System.currentTimeMillis());
                PreferencesUtils.putBoolean(IYDApp.getContext(), "pkey_usb_device_connect_status",false);
                CopyPhotoIntentService.clearCopyPhotoTask();
                //断开连接 清空拷贝任务队列

                Intent statusIntent = new Intent();
                statusIntent.setAction("action_connect_status_change");
                // Status 0 tells listeners of action_connect_status_change that the device is
                // disconnected.
                statusIntent.putExtra("extra_connect_status", 0);
                sendBroadcast(statusIntent);

            }
        }
    }

}
