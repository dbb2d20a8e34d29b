/*
 * Drives the auto-upload session screen with simulated USB cameras. Each card is a temporary
 * folder that ShadowMtpDevice registers under a device path, and files written into it after
 * plug-in are the shots the session must upload. Tests open a session in an upload mode, attach a
 * camera through UsbHost, then poll the screen's status, progress and log texts with AppTest's
 * waitUntil and the FolderUploadTest helpers. Files already on the card when the camera connects
 * are expected not to upload.
 */
package com.zennolia.photographer;

import android.hardware.usb.UsbDevice;

import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.ShadowMtpDevice;
import standin.UsbHost;

import static com.zennolia.photographer.FolderUploadTest.openSession;
import static com.zennolia.photographer.FolderUploadTest.shoot;
import static com.zennolia.photographer.FolderUploadTest.text;
import static com.zennolia.photographer.FolderUploadTest.waitForLog;
import static com.zennolia.photographer.FolderUploadTest.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CameraTest extends AppTest {

    /**
     * Device paths for the two cameras; each model's helper passes its path to both insertCard and
     * UsbHost.camera.
     */
    private static final String NIKON = "/dev/bus/usb/001/002";
    private static final String CANON = "/dev/bus/usb/001/003";

    @Test
    public void attachedCameraIsAskedForPermissionAndShownConnected() throws Exception {
        AutoUploadPhotoActivity session = openSession(0);
        assertTrue(text(session, R.id.tv_connect_status).endsWith(" : 请插入设备"));
        plugIn(nikon(cameraCard()), session);
        // Besides the screen text, the connection is recorded in default preferences.
        assertTrue(PreferencesUtils.getBoolean(session, "pkey_usb_device_connect_status", false));
    }

    @Test
    public void cameraWithoutAProductNameIsShownConnected() throws Exception {
        AutoUploadPhotoActivity session = openSession(0);
        // A null product name must not stop the connected status; plugIn's wait is the whole
        // check.
        plugIn(UsbHost.camera(NIKON, 0x04b0, 0x0437, "Nikon", null), session);
    }

    @Test
    public void nikonUploadsEachNewShotButNotWhatTheCardHeld() throws Exception {
        File card = cameraCard();
        // These two shots are on the card before plug-in and must be left out of the upload.
        shoot(new File(card, "DCIM/100NIKON"), "DSC_0001.JPG", "DSC_0002.JPG");
        AutoUploadPhotoActivity session = openSession(0);
        plugIn(nikon(card), session);

        shoot(new File(card, "DCIM/100NIKON"), "DSC_0003.JPG");
        waitForProgress(session, "成功/失败/总数 : 1/0/0");
        waitForLog(session, "DSC_0003.JPG 高清上传成功");
        // After three more seconds of looper time the count is still 1, so the earlier shots were
        // not picked up late.
        idle(3000);
        assertEquals("成功/失败/总数 : 1/0/0", text(session, R.id.tv_upload_progress));

        // one shot deleted on the camera and a new one taken between two scans
        new File(card, "DCIM/100NIKON/DSC_0001.JPG").delete();
        shoot(new File(card, "DCIM/100NIKON"), "DSC_0004.JPG");
        // A deletion in the same interval must not hide the new shot.
        waitForLog(session, "DSC_0004.JPG 高清上传成功");
    }

    @Test
    public void canonUploadsEachNewShotAsOriginalInMode1() throws Exception {
        File card = cameraCard();
        shoot(new File(card, "DCIM/100CANON"), "IMG_0001.JPG");
        // Mode 1; the expected log line says 原图 where the mode 0 Nikon test says 高清.
        AutoUploadPhotoActivity session = openSession(1);
        plugIn(canon(card), session);

        shoot(new File(card, "DCIM/100CANON"), "IMG_0002.JPG");
        waitForProgress(session, "成功/失败/总数 : 1/0/0");
        waitForLog(session, "IMG_0002.JPG 原图上传成功");
    }

    @Test
    public void detachShowsTheDisconnectAndTheTimeTaken() throws Exception {
        File card = cameraCard();
        AutoUploadPhotoActivity session = openSession(0);
        UsbDevice camera = nikonWithAShotUploaded(card, session);
        Thread.sleep(1100);
        shoot(new File(card, "DCIM/100NIKON"), "DSC_0002.JPG");
        waitForProgress(session, "成功/失败/总数 : 2/0/0");

        // Detaching must bring back the insert prompt, fill the time line and store a detach time.
        UsbHost.detach(camera);
        final AutoUploadPhotoActivity shown = session;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(shown, R.id.tv_connect_status).endsWith(" : 请插入设备");
            }
        });
        // E.g. 开始时间: 09:05:31  用时: 4 秒, the clock as hh:mm:ss and the seconds as digits.
        assertTrue(text(session, R.id.tv_upload_time).matches("开始时间: \\d\\d:\\d\\d:\\d\\d +用时: \\d+ 秒"));
        // getLong returns -1 for a missing key, so a value above 0 shows the time was written.
        assertTrue(PreferencesUtils.getLong(session, "pkey_device_detached_time") > 0);
    }

    @Test
    public void mode4UploadsHqWhileShootingAndTheOriginalsAfterUnplugging() throws Exception {
        File card = cameraCard();
        AutoUploadPhotoActivity session = openSession(4);
        UsbDevice camera = nikonWithAShotUploaded(card, session);
        waitForLog(session, "DSC_0001.JPG 高清上传成功");
        // A copy of the shot under its own name stays in the upload temp dir after its HQ upload.
        assertTrue(new File(IYDApp.getIydUploadTempDir(), "DSC_0001.JPG").exists());

        UsbHost.detach(camera);
        final AutoUploadPhotoActivity shown = session;
        // The test treats the enabled local-upload button as the session being ready, waiting for
        // it before the click and again once the original is sent.
        Callable<Boolean> startable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.findViewById(R.id.button_start_local_update).isEnabled();
            }
        };
        waitUntil(startable);
        session.findViewById(R.id.button_start_local_update).performClick();
        // The third figure turns 1 here, where live HQ uploads left it at 0.
        waitForProgress(session, "成功/失败/总数 : 1/0/1");
        waitForLog(session, "DSC_0001.JPG 原图上传成功");
        waitUntil(startable);
    }

    /** Plugs a Nikon with an empty card in, shoots DSC_0001.JPG and waits for its upload. */
    private static UsbDevice nikonWithAShotUploaded(File card, AutoUploadPhotoActivity session) throws Exception {
        UsbDevice camera = nikon(card);
        plugIn(camera, session);
        shoot(new File(card, "DCIM/100NIKON"), "DSC_0001.JPG");
        waitForProgress(session, "成功/失败/总数 : 1/0/0");
        return camera;
    }

    /** A memory card: a folder on disk. */
    private static File cameraCard() throws Exception {
        // A fresh empty folder on each call, so no two tests share card contents.
        return Files.createTempDirectory("card").toFile();
    }

    private static UsbDevice nikon(File card) {
        ShadowMtpDevice.insertCard(NIKON, card, "Nikon", "D750");
        return UsbHost.camera(NIKON, 0x04b0, 0x0437, "Nikon", "Nikon D750");
    }

    private static UsbDevice canon(File card) {
        ShadowMtpDevice.insertCard(CANON, card, "Canon", "EOS 5D Mark IV");
        return UsbHost.camera(CANON, 0x04a9, 0x3294, "Canon", "Canon EOS 5D Mark IV");
    }

    /** Plugs the camera in without permission (the user allows it) and waits for the session to show it. */
    private static void plugIn(UsbDevice camera, final AutoUploadPhotoActivity session) throws Exception {
        // false attaches without permission, so the app has to obtain it; MtpClient skips devices
        // lacking permission.
        UsbHost.attach(camera, false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // If the status never reaches the connected suffix, waitUntil fails the test at
                // its time limit.
                return text(session, R.id.tv_connect_status).endsWith("相机-已连接");
            }
        });
    }
}
