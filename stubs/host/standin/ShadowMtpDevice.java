// Stand-in for a camera on USB (an MTP/PTP device), as android.mtp.MtpDevice sees it: a Robolectric
// shadow of MtpDevice's native half, so its public methods work. The camera's memory card is a folder
// on disk: its files are the objects (sub-folders are associations), a file that appears later is a
// new shot with a new handle, importFile copies the file. Once the cable is pulled (UsbHost.detach),
// sessions opened before answer nothing.
package standin;

import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.mtp.MtpObjectInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(MtpDevice.class)
public class ShadowMtpDevice {

    private static final int STORAGE_ID = 0x00010001;
    // the card of each USB device name, set by the host
    private static final Map<String, Card> CARDS = new HashMap<>();

    private volatile Card card;
    // the card's plug count when this session opened
    private int plug;

    /** Puts a memory card (a folder) into the camera that is, or will be, the USB device of this name. */
    public static void insertCard(String usbDeviceName, File cardFolder, String manufacturer, String model) {
        synchronized (CARDS) {
            CARDS.put(usbDeviceName, new Card(cardFolder, manufacturer, model));
        }
    }

    /** The camera's cable is pulled: its open sessions are dead. */
    public static void unplug(String usbDeviceName) {
        synchronized (CARDS) {
            Card c = CARDS.get(usbDeviceName);
            if (c != null) {
                c.plugs++;
            }
        }
    }

    @Resetter
    public static void reset() {
        synchronized (CARDS) {
            CARDS.clear();
        }
    }

    @Implementation
    protected boolean native_open(String deviceName, int fd) {
        Card c;
        synchronized (CARDS) {
            c = CARDS.get(deviceName);
        }
        plug = c == null ? 0 : c.plugs;
        card = c;
        return c != null;
    }

    @Implementation
    protected void native_close() {
        card = null;
    }

    @Implementation
    protected MtpDeviceInfo native_get_device_info() {
        Card c = answers();
        if (c == null) {
            return null;
        }
        MtpDeviceInfo info = ReflectionHelpers.callConstructor(MtpDeviceInfo.class);
        ReflectionHelpers.setField(info, "mManufacturer", c.manufacturer);
        ReflectionHelpers.setField(info, "mModel", c.model);
        return info;
    }

    @Implementation
    protected int[] native_get_storage_ids() {
        return answers() == null ? null : new int[] {STORAGE_ID};
    }

    /** format 0: every format; parent 0: the whole storage, 0xFFFFFFFF: the root folder only. */
    @Implementation
    protected int[] native_get_object_handles(int storageId, int format, int parent) {
        Card c = answers();
        if (c == null || (storageId != STORAGE_ID && storageId != 0xFFFFFFFF)) {
            return null;
        }
        synchronized (c) {
            List<Integer> found = new ArrayList<>();
            for (int handle : c.scan()) {
                File file = c.files.get(handle);
                if ((format == 0 || format == formatOf(file))
                        && (parent == 0 || c.parentOf(file) == (parent == 0xFFFFFFFF ? 0 : parent))) {
                    found.add(handle);
                }
            }
            int[] handles = new int[found.size()];
            for (int i = 0; i < handles.length; i++) {
                handles[i] = found.get(i);
            }
            return handles;
        }
    }

    @Implementation
    protected MtpObjectInfo native_get_object_info(int handle) {
        Card c = answers();
        if (c == null) {
            return null;
        }
        synchronized (c) {
            File file = c.files.get(handle);
            if (file == null || !file.exists()) {
                return null;
            }
            MtpObjectInfo info = ReflectionHelpers.callConstructor(MtpObjectInfo.class);
            ReflectionHelpers.setField(info, "mHandle", handle);
            ReflectionHelpers.setField(info, "mStorageId", STORAGE_ID);
            ReflectionHelpers.setField(info, "mFormat", formatOf(file));
            ReflectionHelpers.setField(info, "mCompressedSize", file.isDirectory() ? 0 : (int) file.length());
            ReflectionHelpers.setField(info, "mParent", c.parentOf(file));
            ReflectionHelpers.setField(info, "mAssociationType",
                    file.isDirectory() ? MtpConstants.ASSOCIATION_TYPE_GENERIC_FOLDER : 0);
            ReflectionHelpers.setField(info, "mName", file.getName());
            ReflectionHelpers.setField(info, "mDateCreated", file.lastModified());
            ReflectionHelpers.setField(info, "mDateModified", file.lastModified());
            return info;
        }
    }

    @Implementation
    protected boolean native_import_file(int handle, String destPath) {
        Card c = answers();
        if (c == null) {
            return false;
        }
        File file;
        synchronized (c) {
            file = c.files.get(handle);
        }
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            Files.copy(file.toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // the open card, while the cable has not been pulled since
    private Card answers() {
        Card c = card;
        return c != null && c.plugs == plug ? c : null;
    }

    private static int formatOf(File file) {
        String name = file.getName().toLowerCase();
        if (file.isDirectory()) {
            return MtpConstants.FORMAT_ASSOCIATION;
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return MtpConstants.FORMAT_EXIF_JPEG;
        } else if (name.endsWith(".mp4")) {
            return MtpConstants.FORMAT_MP4_CONTAINER;
        }
        return MtpConstants.FORMAT_UNDEFINED;
    }

    private static class Card {
        final File folder;
        final String manufacturer;
        final String model;
        // handles stay with their file for the card's life; new files get the next one
        final Map<String, Integer> handles = new HashMap<>();
        final Map<Integer, File> files = new HashMap<>();
        int nextHandle = 1;
        volatile int plugs;

        Card(File folder, String manufacturer, String model) {
            this.folder = folder;
            this.manufacturer = manufacturer;
            this.model = model;
        }

        // every object now on the card, folders before their contents; a removed file's handle is gone
        List<Integer> scan() {
            List<Integer> found = new ArrayList<>();
            walk(folder, found);
            handles.values().retainAll(found);
            files.keySet().retainAll(found);
            return found;
        }

        private void walk(File dir, List<Integer> found) {
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            Arrays.sort(children);
            for (File child : children) {
                Integer handle = handles.get(child.getPath());
                if (handle == null) {
                    handle = nextHandle++;
                    handles.put(child.getPath(), handle);
                    files.put(handle, child);
                }
                found.add(handle);
                if (child.isDirectory()) {
                    walk(child, found);
                }
            }
        }

        // 0 for the card's root
        int parentOf(File file) {
            Integer handle = handles.get(file.getParentFile().getPath());
            return handle == null ? 0 : handle;
        }
    }
}
