// Stand-in for the Android USB host service behind android.hardware.usb.UsbManager, on top of
// Robolectric's ShadowUsbManager: the permission dialog of requestPermission is answered as a user
// tapping "OK" would, and openDevice, as Android's, answers null for a device without permission and
// gives a connection that carries the app's context (MtpDevice.open needs it).
package standin;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbManager.class)
public class ShadowHostUsbManager extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
        // the user taps "OK": the permission is granted and the app's PendingIntent is sent
        grantPermission(device);
        Intent answer = new Intent();
        answer.putExtra(UsbManager.EXTRA_DEVICE, device);
        answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        try {
            pendingIntent.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException e) {
            // the app cancelled it: nobody to tell
        }
    }

    @Override
    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        if (!hasPermission(device)) {
            // Android's service throws here and UsbManager logs it and answers null
            Log.e("UsbManager", "exception in UsbManager.openDevice",
                    new SecurityException("User has not given permission to device " + device));
            return null;
        }
        UsbDeviceConnection connection = super.openDevice(device);
        ReflectionHelpers.setField(connection, "mContext", RuntimeEnvironment.getApplication());
        return connection;
    }
}
