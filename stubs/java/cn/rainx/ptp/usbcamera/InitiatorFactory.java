// Stand-in for cn.rainx.ptp (PTP camera library, not served by any registry): opens the camera
// through android.mtp.MtpDevice instead of speaking PTP over the USB endpoints itself.
package cn.rainx.ptp.usbcamera;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;

public class InitiatorFactory {

    public static BaselineInitiator produceInitiator(UsbDevice device, UsbManager usbManager) throws PTPException {
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            throw new PTPException("cannot open " + device.getDeviceName());
        }
        MtpDevice mtpDevice = new MtpDevice(device);
        if (!mtpDevice.open(connection)) {
            connection.close();
            throw new PTPException("cannot open an MTP/PTP session on " + device.getDeviceName());
        }
        return new BaselineInitiator(mtpDevice);
    }
}
