/*
 * Turns USB attach and detach broadcasts into commands for UsbDeviceAttachService. Each of the two
 * actions shows a short toast, then starts the service with an intent that carries the same
 * action. Any other action is ignored.
 */
package com.zennolia.photographer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.zennolia.photographer.service.UsbDeviceAttachService;
import com.zennolia.photographer.utils.LogCus;

public class MTPDeviceRecevier extends BroadcastReceiver {
    private static final String TAG =MTPDeviceRecevier.class.getSimpleName();

    @Override
    public void onReceive (final Context context, Intent intent){
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            LogCus.d(TAG, "usb设备已接入");
            Toast.makeText(context,"usb设备接入",Toast.LENGTH_SHORT).show();
            // onReceive runs on the main thread, so the attach handling is passed to the service
            // rather than done here; the service reads the action to choose its branch.
            Intent startIntent = new Intent(context, UsbDeviceAttachService.class);
            startIntent.setAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            context.startService(startIntent);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            LogCus.d(TAG, "usb设备已拔出");
            Toast.makeText(context, "设备已断开连接", Toast.LENGTH_SHORT).show();

            Intent startIntent = new Intent(context, UsbDeviceAttachService.class);
            startIntent.setAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.startService(startIntent);
        }
    }
}
