/*
 * Drives the auto-upload session through USB card readers: each test builds a FAT32 card image
 * from freshly shot JPEGs, puts it into a reader at a USB path with ShadowUsbCardReader, and
 * attaches that reader with UsbHost so the session copies the card's files and uploads them.
 * FolderUploadTest's static helpers open the session and judge progress by polling its progress,
 * status and log views. plugIn clears the progress text before each attach, so the next
 * waitForProgress matches only that plug's counters. A replug must follow unplug, which waits
 * until the session shows that the reader is gone.
 */
package com.zennolia.photographer;

import android.hardware.usb.UsbDevice;

import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.CardImage;
import standin.ShadowUsbCardReader;
import standin.UsbHost;

import static com.zennolia.photographer.FolderUploadTest.openSession;
import static com.zennolia.photographer.FolderUploadTest.shoot;
import static com.zennolia.photographer.FolderUploadTest.text;
import static com.zennolia.photographer.FolderUploadTest.waitForLog;
import static com.zennolia.photographer.FolderUploadTest.waitForProgress;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CardReaderTest extends AppTest {

    /**
     * Device path that plugIn and unplug always use; READER2 is attached directly, only by the
     * two-reader test.
     */
    private static final String READER = "/dev/bus/usb/002/002";
    private static final String READER2 = "/dev/bus/usb/002/003";

    @Test
    public void readerCopiesTheCardsPhotosToThePhoneAndUploadsThem() throws Exception {
        File image = card("IMG_0001.JPG", "IMG_0002.JPG");
        AutoUploadPhotoActivity session = openSession(0);
        plugIn(image, session);
        // The progress line counts success/failure/total, so this waits for both photos with no
        // failure; the MP4 that card() also writes is left out of the total.
        waitForProgress(session, "成功/失败/总数 : 2/0/2");
        assertTrue(text(session, R.id.tv_connect_status).contains("OTG 读卡器-已连接"));
        // After the run the image holds 0_ayd_88888.ayd, and its bytes, read as ISO-8859-1 so each
        // byte maps to one char, must begin with 0_.
        assertTrue(new String(CardImage.read(image, "0_ayd_88888.ayd"), "ISO-8859-1").startsWith("0_"));
    }

    @Test
    public void twoReadersPluggedInTogetherUploadBothCards() throws Exception {
        AutoUploadPhotoActivity session = openSession(0);
        // The second card is in its reader before that reader attaches, so it has media when the
        // session first sees it.
        ShadowUsbCardReader.insertCard(READER2, card("IMG_0202.JPG"));
        // allowed before, so only the second reader asks for permission
        UsbHost.attach(UsbHost.cardReader(READER2), true);
        plugIn(card("IMG_0201.JPG"), session);
        // Done only when the server's upload list for activity 9531 names one photo from each
        // card.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String uploads = serverGet("standin/uploads?activity_id=9531");
                return uploads.contains("IMG_0201.JPG") && uploads.contains("IMG_0202.JPG");
            }
        });
    }

    @Test
    public void replugWithinTenMinutesContinuesWithTheNewFilesOnly() throws Exception {
        File image = card("IMG_0001.JPG", "IMG_0002.JPG");
        AutoUploadPhotoActivity session = openSession(0);
        UsbDevice reader = plugIn(image, session);
        waitForProgress(session, "成功/失败/总数 : 2/0/2");
        // unplug returns only after the status shows no device, so the plug below is handled as a
        // new attach.
        unplug(reader, session);

        File more = Files.createTempDirectory("shots").toFile();
        shoot(more, "IMG_0003.JPG");
        // IMG_0003 is shot in a separate folder and added to the same image, so the card keeps its
        // first two photos and gains one.
        CardImage.add(image, "DCIM/100CANON", new File(more, "IMG_0003.JPG"));
        plugIn(image, session);
        // Within ten minutes the run carries on: the total grows from 2 to 3, and the log never
        // shows the 已存在 message that the fresh run below expects.
        waitForProgress(session, "成功/失败/总数 : 3/0/3");
        assertFalse(text(session, R.id.tv_upload_log).contains("已存在"));
    }

    @Test
    public void replugAfterTenMinutesIsAFreshRun() throws Exception {
        File image = card("IMG_0001.JPG");
        AutoUploadPhotoActivity session = openSession(0);
        UsbDevice reader = plugIn(image, session);
        waitForProgress(session, "成功/失败/总数 : 1/0/1");
        unplug(reader, session);
        // Sets the stored detach time to 11 minutes ago, past the ten-minute window, so the next
        // plug starts a fresh run.
        PreferencesUtils.putLong(session, "pkey_device_detached_time", System.currentTimeMillis() - 11 * 60 * 1000);

        plugIn(image, session);
        waitForProgress(session, "成功/失败/总数 : 1/0/1");
        // The fresh run checks the photo again and logs that its HQ copy already exists, yet still
        // counts it as 1/0/1.
        waitForLog(session, "IMG_0001.JPG 高清文件已存在");
    }

    @Test
    public void inMode7TheReaderUploadsTheCardsVideos() throws Exception {
        File source = Files.createTempDirectory("card").toFile();
        // Mode 7 takes videos: this card holds one 1080x1920 MP4 and one JPEG, and the total of 1
        // shows that only the video is counted.
        File video = VideoUploadTest.film(new File(source, "DCIM/100CANON/MVI_0001.MP4"), "1080x1920", "5.5", "0x669966");
        shoot(new File(source, "DCIM/100CANON"), "IMG_0002.JPG");
        File image = new File(source.getParentFile(), source.getName() + ".img");
        CardImage.make(image, source);
        AutoUploadPhotoActivity session = openSession(7);
        plugIn(image, session);
        waitForProgress(session, "成功/失败/总数 : 1/0/1");
        // uploadOf finds the server's record of this video file; non-null means the video itself
        // was uploaded.
        assertTrue(VideoUploadTest.uploadOf(video) != null);
    }

    /** A FAT32 card image holding the photos (and a video) in DCIM/100CANON. */
    private static File card(String... photos) throws Exception {
        // Each call makes its own temporary source folder, so no two cards share files.
        File source = Files.createTempDirectory("card").toFile();
        File folder = new File(source, "DCIM/100CANON");
        shoot(folder, photos);
        // Every card also holds a 4096-byte zero-filled MP4, which the photo-mode totals above
        // leave out.
        Files.write(new File(folder, "MVI_0009.MP4").toPath(), new byte[4096]);
        // The image goes beside the source folder, named after it plus .img.
        File image = new File(source.getParentFile(), source.getName() + ".img");
        CardImage.make(image, source);
        return image;
    }

    private static UsbDevice plugIn(File image, final AutoUploadPhotoActivity session) throws Exception {
        // The card goes into READER before the attach below, so the reader already has media when
        // the session handles it.
        ShadowUsbCardReader.insertCard(READER, image);
        UsbDevice reader = UsbHost.cardReader(READER);
        // a fresh count for this plug
        ((android.widget.TextView) session.findViewById(R.id.tv_upload_progress)).setText("");
        // The false flag makes this reader ask for permission, unlike READER2, which the
        // two-reader test attaches with true.
        UsbHost.attach(reader, false);
        return reader;
    }

    private static void unplug(UsbDevice reader, final AutoUploadPhotoActivity session) throws Exception {
        // Detaches the device and then removes its card, and blocks until the status view ends
        // with the no-device prompt, so callers can replug at once.
        UsbHost.detach(reader);
        ShadowUsbCardReader.removeCard(READER);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(session, R.id.tv_connect_status).endsWith(" : 请插入设备");
            }
        });
    }
}
