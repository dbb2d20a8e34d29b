// Stand-in for cn.rainx.ptp (PTP camera library, not served by any registry). Works over
// android.mtp.MtpDevice: after openSession it polls the camera's object list and downloads every
// object added since the session opened into <downloadPath> under the camera's own file name (from its
// MtpObjectInfo), then calls the listeners.
package cn.rainx.ptp.usbcamera;

import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import cn.rainx.ptp.interfaces.FileDownloadedListener;
import cn.rainx.ptp.interfaces.FileTransferListener;

public class BaselineInitiator {

    private static final long POLL_INTERVAL_MS = 1000;

    private final MtpDevice mtpDevice;
    private final Set<Integer> knownHandles = new HashSet<>();
    private int syncMode;
    private int syncTriggerMode;
    private String fileDownloadPath;
    private FileTransferListener fileTransferListener;
    private FileDownloadedListener fileDownloadedListener;
    private volatile Thread pollThread;

    BaselineInitiator(MtpDevice mtpDevice) {
        this.mtpDevice = mtpDevice;
    }

    /**
     * Asks the camera for its storages; 0 when it answers, else the session is unusable.
     */
    public int getClearStatus() throws PTPException {
        if (mtpDevice.getStorageIds() == null) {
            throw new PTPException("camera does not answer");
        }
        return 0;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    public void setSyncTriggerMode(int syncTriggerMode) {
        this.syncTriggerMode = syncTriggerMode;
    }

    public void setFileDownloadPath(String fileDownloadPath) {
        this.fileDownloadPath = fileDownloadPath;
    }

    public void setFileTransferListener(FileTransferListener fileTransferListener) {
        this.fileTransferListener = fileTransferListener;
    }

    public void setFileDownloadedListener(FileDownloadedListener fileDownloadedListener) {
        this.fileDownloadedListener = fileDownloadedListener;
    }

    /**
     * Remembers the objects already on the card (sync mode 1: new objects only) and starts polling.
     */
    public void openSession() throws PTPException {
        getClearStatus();
        if (syncMode == 1) {
            knownHandles.addAll(listHandles());
        }
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (pollThread == Thread.currentThread()) {
                    for (Integer handle : listHandles()) {
                        if (knownHandles.add(handle)) {
                            download(handle);
                        }
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ptp-poll");
        pollThread.start();
    }

    public void close() throws PTPException {
        Thread thread = pollThread;
        pollThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        mtpDevice.close();
    }

    private Set<Integer> listHandles() {
        Set<Integer> handles = new HashSet<>();
        int[] storageIds = mtpDevice.getStorageIds();
        if (storageIds == null) {
            return handles;
        }
        for (int storageId : storageIds) {
            int[] objectHandles = mtpDevice.getObjectHandles(storageId, 0, 0);
            if (objectHandles == null) {
                continue;
            }
            for (int handle : objectHandles) {
                MtpObjectInfo info = mtpDevice.getObjectInfo(handle);
                if (info != null && info.getAssociationType() != MtpConstants.ASSOCIATION_TYPE_GENERIC_FOLDER) {
                    handles.add(handle);
                }
            }
        }
        return handles;
    }

    private void download(int handle) {
        MtpObjectInfo info = mtpDevice.getObjectInfo(handle);
        int size = info == null ? 0 : (int) info.getCompressedSizeLong();
        File file = new File(fileDownloadPath, info.getName());
        long start = System.currentTimeMillis();
        if (!mtpDevice.importFile(handle, file.getPath())) {
            return;
        }
        if (fileTransferListener != null) {
            fileTransferListener.onFileTranster(this, handle, size, size);
        }
        if (fileDownloadedListener != null) {
            fileDownloadedListener.onFileDownloaded(this, handle, file, System.currentTimeMillis() - start);
        }
    }
}
