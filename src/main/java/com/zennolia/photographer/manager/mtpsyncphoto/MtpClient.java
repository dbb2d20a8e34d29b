/*
 * Opens, as MTP devices, the USB devices that have a still-image interface and already hold
 * permission, and keeps each open one under its USB device name. Every getDeviceList call rescans
 * UsbManager's list, opens only devices not yet held and returns a copy of the held set. close
 * closes and forgets them all, and both methods share the object's lock.
 */
package com.zennolia.photographer.manager.mtpsyncphoto;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开 UsbManager 列出的相机（静态图像类接口，已授权），按设备名缓存
 */
public class MtpClient {

    private final UsbManager mUsbManager;
    private final Map<String, MtpDevice> mDevices = new HashMap<>();

    public MtpClient(Context context) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public synchronized List<MtpDevice> getDeviceList() {
        for (UsbDevice usbDevice : mUsbManager.getDeviceList().values()) {
            String name = usbDevice.getDeviceName();
            // Held devices are skipped so none is opened twice; a device lacking permission is
            // left out, not asked for.
            if (mDevices.containsKey(name) || !isCamera(usbDevice) || !mUsbManager.hasPermission(usbDevice)) {
                continue;
            }
            UsbDeviceConnection connection = mUsbManager.openDevice(usbDevice);
            if (connection == null) {
                continue;
            }
            MtpDevice mtpDevice = new MtpDevice(usbDevice);
            if (mtpDevice.open(connection)) {
                mDevices.put(name, mtpDevice);
            } else {
                // The connection is closed when the MTP open fails, and the device is tried again
                // on the next scan.
                connection.close();
            }
        }
        return new ArrayList<>(mDevices.values());
    }

    public synchronized void close() {
        for (MtpDevice mtpDevice : mDevices.values()) {
            mtpDevice.close();
        }
        mDevices.clear();
    }

    private static boolean isCamera(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE) {
                return true;
            }
        }
        return false;
    }
}
