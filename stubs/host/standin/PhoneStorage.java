// Stand-in part of the Android host (Robolectric): the phone's storage as Android mounts it, the
// shared storage and, when inserted, an SD card, each a folder on disk and a mounted storage volume.
package standin;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

public class PhoneStorage {

    /**
     * Mounts the shared storage as on a new phone, with only the standard folders (DCIM, Download...)
     * that Android's media provider makes, and returns its root.
     */
    public static File mount() {
        File root = ShadowEnvironment.addExternalDir("emulated/0");
        empty(root);
        for (String folder : Environment.STANDARD_DIRECTORIES) {
            new File(root, folder).mkdir();
        }
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addVolume("primary", root, "内部存储", true, false);
        return root;
    }

    /** Inserts an empty SD card (after mount) and returns its root. */
    public static File insertSdCard() {
        File root = ShadowEnvironment.addExternalDir("1234-5678");
        empty(root);
        addVolume("1234-5678", root, "SD卡", false, true);
        return root;
    }

    private static void empty(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            empty(files[i]);
            files[i].delete();
        }
    }

    private static void addVolume(String id, File root, String description, boolean primary, boolean removable) {
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolume(id, root, root, description, primary, removable,
                primary, false, false, 0, Process.myUserHandle(), null, id, Environment.MEDIA_MOUNTED));
    }
}
