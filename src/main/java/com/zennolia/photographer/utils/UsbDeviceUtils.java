/*
 * Decides whether a USB device looks like mass storage by checking every interface's class,
 * subclass and protocol. While checking, it records each interface's protocol and subclass into a
 * static string that getDriverId returns afterwards. Read getDriverId only after isUsbMassStorage
 * has run for the device of interest.
 */
package com.zennolia.photographer.utils;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.util.Log;

public class UsbDeviceUtils {
    // UsbInterface.getInterfaceSubclass()
    private static final int INTERFACE_SUBCLASS = 6;

    private static final String TAG = UsbDeviceUtils.class.getSimpleName();

    /**
     * Shared static state: every call overwrites it, so concurrent checks of different devices
     * would mix their results.
     */
    private static String driver_id = "";

    // UsbInterface.getInterfaceProtocol()
    private static final int INTERFACE_PROTOCOL = 80;

    private static final int INTERFACE_PROTOCOL_CFE = 98;

    public static String getDriverId() {
        return driver_id;
    }

    public static boolean isUsbMassStorage(UsbDevice device) {
        if (device == null)
            return false;

        driver_id = "";
        int interfaceCount = device.getInterfaceCount();
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface iface = device.getInterface(i);
            Log.i(TAG, "found usb interface: " + iface);
            iface.getInterfaceClass();
            int iSubclass = iface.getInterfaceSubclass();
            int iproto = iface.getInterfaceProtocol();
            // Each interface appends "protocol_subclass_"; e.g. protocol 80, subclass 6 gives
            // "80_6_".
            driver_id += iproto + "_" + iSubclass + "_";
            // An interface passes with protocol 80 or 98, or with mass-storage class and subclass
            // 6. The first failing interface returns false, so driver_id covers only interfaces up
            // to it.
            if ((iface.getInterfaceProtocol() != INTERFACE_PROTOCOL && iface
                    .getInterfaceProtocol() != INTERFACE_PROTOCOL_CFE)
                    && !(iface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE && iface
                    .getInterfaceSubclass() == INTERFACE_SUBCLASS)) {
                Log.i(TAG, "device interface not suitable!");
                return false;
            }
        }
        // A device with zero interfaces also reaches here and counts as mass storage.
        return true;
    }
}
