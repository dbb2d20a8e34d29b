// Stand-in for the Android host's part when USB devices are plugged in and out (no app logic): it
// makes the UsbDevice the system would see (a still-image camera or a mass-storage card reader), adds
// it to Robolectric's ShadowUsbManager, sends the system's attach/detach broadcast, and runs the
// services the app starts, as Android would (Robolectric only records startService).
// Call its methods on the test's main thread.
package standin;

import android.app.Service;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class UsbHost {

    // devices here have no serial number
    private static final IUsbSerialReader NO_SERIAL = new IUsbSerialReader.Stub() {
        @Override
        public String getSerial(String packageName) {
            return null;
        }
    };
    // services created and not yet destroyed, by class name
    private static final Map<String, Running> RUNNING = new HashMap<>();

    private UsbHost() {
    }

    /** A still-image (PTP/MTP) camera: interface 6/1/1 with bulk in, bulk out and interrupt endpoints. */
    public static UsbDevice camera(String deviceName, int vendorId, int productId, String manufacturer,
                                   String product) {
        UsbInterface ptp = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1);
        ptp.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 16)});
        return device(deviceName, vendorId, productId, manufacturer, product, ptp);
    }

    /** A USB card reader: mass storage, SCSI, bulk-only (interface 8/6/80), one bulk in and one bulk out. */
    public static UsbDevice cardReader(String deviceName) {
        UsbInterface storage = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
        storage.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        return device(deviceName, 0x05e3, 0x0751, "Generic", "Card Reader", storage);
    }

    /** Plugs the device in, with or without the app's permission, and broadcasts USB_DEVICE_ATTACHED. */
    public static void attach(UsbDevice device, boolean permitted) {
        usbManager().addOrUpdateUsbDevice(device, permitted);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
    }

    /** Unplugs the device (a camera's open MTP sessions die) and broadcasts USB_DEVICE_DETACHED. */
    public static void detach(UsbDevice device) {
        usbManager().removeUsbDevice(device);
        ShadowMtpDevice.unplug(device.getDeviceName());
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
    }

    /**
     * Runs the services the app has started so far, as Android would: destroys each one that has
     * stopped itself for its last start, creates a started service that is not running, then delivers
     * onStartCommand (an IntentService handles the intent on its own worker thread). Call it again and
     * again while idling the main looper.
     */
    public static void runStartedServices() {
        for (Iterator<Running> it = RUNNING.values().iterator(); it.hasNext(); ) {
            Running running = it.next();
            ShadowService shadow = shadowOf(running.controller.get());
            int stopId = shadow.getStopSelfId(); // 0 after stopSelf() without an id
            if (shadow.isStoppedBySelf() && (stopId == running.lastStartId || stopId == 0)) {
                it.remove();
                running.controller.destroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // Android refuses implicit service intents
            }
            String name = intent.getComponent().getClassName();
            Running running = RUNNING.get(name);
            if (running == null) {
                running = new Running(Robolectric.buildService(serviceClass(name), intent).create());
                RUNNING.put(name, running);
            }
            running.controller.withIntent(intent).startCommand(0, ++running.lastStartId);
        }
    }

    @Resetter
    public static void reset() {
        RUNNING.clear();
    }

    private static UsbDevice device(String deviceName, int vendorId, int productId, String manufacturer,
                                    String product, UsbInterface usbInterface) {
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 250);
        configuration.setInterfaces(new UsbInterface[] {usbInterface});
        // class 0: the interfaces say what the device is
        return new UsbDevice.Builder(deviceName, vendorId, productId, 0, 0, 0, manufacturer, product, "1.00",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false)
                .build(NO_SERIAL);
    }

    private static ShadowUsbManager usbManager() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class));
    }

    private static void broadcast(String action, UsbDevice device) {
        Intent intent = new Intent(action);
        intent.putExtra(UsbManager.EXTRA_DEVICE, device);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("started service not found: " + name, e);
        }
    }

    private static class Running {
        final ServiceController<? extends Service> controller;
        int lastStartId;

        Running(ServiceController<? extends Service> controller) {
            this.controller = controller;
        }
    }
}
