// Stand-in for cn.rainx.ptp (PTP camera library, not served by any registry): called once a new object is saved.
package cn.rainx.ptp.interfaces;

import java.io.File;

import cn.rainx.ptp.usbcamera.BaselineInitiator;

public interface FileDownloadedListener {
    void onFileDownloaded(BaselineInitiator bi, int fileHandle, File localFile, long timeDuring);
}
