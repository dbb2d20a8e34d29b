// Stand-in for cn.rainx.ptp (PTP camera library, not served by any registry): transfer progress callback.
package cn.rainx.ptp.interfaces;

import cn.rainx.ptp.usbcamera.BaselineInitiator;

public interface FileTransferListener {
    void onFileTranster(BaselineInitiator bi, int fileHandle, int totalLength, int transferredLength);
}
