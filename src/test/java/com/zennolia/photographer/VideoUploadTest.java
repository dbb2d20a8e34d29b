/*
 * Films short solid-colour videos with ffmpeg into the phone storage. It uploads their folder in a
 * mode 6 session with the video setting stored as Settings would, then asks the server what it
 * recorded for race 9531 and downloads the stored file to compare. Records are found by the filmed
 * file's md5, while md5_simple describes the file actually sent, which tells compression apart
 * from sending the original. Setting 0 compresses a 1440x2560 video, setting 2 sends a 2560x1440
 * one unchanged, a 3-second video is refused, and a file in Download is left in place.
 */
package com.zennolia.photographer;

import com.zennolia.photographer.utils.MD5Utils;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.zennolia.photographer.FolderUploadTest.chooseFolder;
import static com.zennolia.photographer.FolderUploadTest.openSession;
import static com.zennolia.photographer.FolderUploadTest.text;
import static com.zennolia.photographer.FolderUploadTest.waitForLog;
import static com.zennolia.photographer.FolderUploadTest.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VideoUploadTest extends AppTest {

    @Test
    public void videoOver1920IsCompressedAndTheCompressedFileSent() throws Exception {
        File video = film("VID_0001.mp4", "1440x2560", "5.5", "0x3366cc");
        // Setting 0 is the mode Settings labels as automatic compression; the progress line must
        // read one success out of one.
        AutoUploadPhotoActivity session = upload(0, "成功/失败/总数 : 1/0/1", "DCIM", "Video");
        waitForLog(session, " 处理VID_0001.mp4");
        waitForLog(session, "VID_0001.mp4 视频上传成功");

        JSONObject sent = uploadOf(video);
        Path stored = stored(sent);
        // The sent md5 differs from the filmed file but matches the stored copy, so a compressed
        // file, not the original, was sent; its size is checked against the stored copy too.
        assertNotEquals(MD5Utils.md5ForFile(video), sent.getString("md5_simple"));
        assertEquals(MD5Utils.md5ForFile(stored.toFile()), sent.getString("md5_simple"));
        assertEquals(sent.getString("md5_simple"), sent.getString("md5_hq"));
        assertEquals(Files.size(stored), sent.getLong("size"));
        // Width and height are reported as 1440 by 2560 with orientation -1, while the landscape
        // 2560x1440 case below gives -2.
        assertEquals(1440, sent.getLong("width"));
        assertEquals(2560, sent.getLong("height"));
        assertEquals("-1", sent.getString("orientation"));
        assertEquals("5.5", sent.getString("duration"));
        // Bitrate is the size in bits over the 5.5-second duration, within 1000: a 5,500,000-byte
        // file gives 8,000,000.
        assertEquals(Files.size(stored) * 8 / 5.5, sent.getDouble("bitrate"), 1000);
    }

    @Test
    public void videoTooShortIsRefusedAndCountedOnce() throws Exception {
        // At 3 seconds the video is under the 5-second floor named in the log; it fails once,
        // 0/1/1, and nothing is recorded for it.
        File video = film("VID_0002.mp4", "1080x1920", "3", "0x993333");
        AutoUploadPhotoActivity session = upload(0, "成功/失败/总数 : 0/1/1", "DCIM", "Video");
        waitForLog(session, "VID_0002.mp4 传输失败,02原因: -视频过短请控制视频长度在5秒-60秒以内");
        assertNull(uploadOf(video));
    }

    @Test
    public void withSetting2TheOriginalIsSentUnchanged() throws Exception {
        File video = film("VID_0003.mp4", "2560x1440", "5.5", "0x339933");
        // With setting 2, which Settings labels as cancelling compression, the stored copy equals
        // the original, and size and bitrate use the original's length.
        upload(2, "成功/失败/总数 : 1/0/1", "DCIM", "Video");

        JSONObject sent = uploadOf(video);
        Path stored = stored(sent);
        assertEquals(MD5Utils.md5ForFile(video), MD5Utils.md5ForFile(stored.toFile()));
        assertEquals(MD5Utils.md5ForFile(video), sent.getString("md5_simple"));
        assertEquals(video.length(), sent.getLong("size"));
        assertEquals(2560, sent.getLong("width"));
        assertEquals(1440, sent.getLong("height"));
        assertEquals("-2", sent.getString("orientation"));
        assertEquals("5.5", sent.getString("duration"));
        assertEquals(video.length() * 8 / 5.5, sent.getDouble("bitrate"), 1000);
    }

    @Test
    public void aVideoInDownloadIsKeptWhenProcessed() throws Exception {
        // Filmed into Download instead of DCIM/Video; after the upload the file must still exist
        // with its md5 unchanged.
        File video = film(new File(phoneStorage, "Download/VID_0004.mp4"), "1440x2560", "5.5", "0x996633");
        String md5 = MD5Utils.md5ForFile(video);
        upload(0, "成功/失败/总数 : 1/0/1", "Download");
        assertTrue(video.exists());
        assertEquals(md5, MD5Utils.md5ForFile(video));
    }

    /** Films a video of one colour into DCIM/Video with ffmpeg, at a bitrate just over the app's floor. */
    private File film(String name, String size, String seconds, String color) throws Exception {
        return film(new File(phoneStorage, "DCIM/Video/" + name), size, seconds, color);
    }

    static File film(File video, String size, String seconds, String color) throws Exception {
        video.getParentFile().mkdirs();
        // The lavfi colour source at 30 frames per second is encoded with libx264 at a constant 9M
        // (equal min, max and buffer, with nal-hrd=cbr), so the file size, and with it the bitrate
        // checks, follows the duration. inheritIO passes ffmpeg's errors to the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi",
                "-i", "color=c=" + color + ":size=" + size + ":rate=30", "-t", seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-b:v", "9M", "-minrate", "9M", "-maxrate", "9M", "-bufsize", "9M", "-x264-params", "nal-hrd=cbr",
                video.getPath()).inheritIO().start();
        // A non-zero ffmpeg exit fails the test before any upload starts.
        assertEquals(0, ffmpeg.waitFor());
        return video;
    }

    /** Sets the video mode as Settings stores it, opens a mode 6 session and uploads the folder. */
    private static AutoUploadPhotoActivity upload(int videoSetting, String progress, String... folder) throws Exception {
        // Written before the session is opened, under the same key SettingsTest checks.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "pkey_video_check_type", videoSetting);
        AutoUploadPhotoActivity session = openSession(6);
        // The folder is given as path segments, such as DCIM then Video.
        chooseFolder(session, folder);
        session.findViewById(R.id.button_start_local_update).performClick();
        waitForProgress(session, progress);
        return session;
    }

    /** What the callback recorded for the video (by its md5) in the sample race, or null. */
    static JSONObject uploadOf(File video) throws Exception {
        // Matched on the filmed file's md5 in the md5 field; the record's md5_simple holds the md5
        // of the file sent, which differs after compression. null means nothing was recorded.
        JSONArray uploads = new JSONObject(serverGet("standin/uploads?activity_id=9531")).getJSONArray("uploads");
        for (int i = 0; i < uploads.length(); i++) {
            if (uploads.getJSONObject(i).getString("md5").equals(MD5Utils.md5ForFile(video))) {
                return uploads.getJSONObject(i);
            }
        }
        return null;
    }

    /** The file the stand-in stored under the upload's key. */
    private static Path stored(JSONObject upload) throws Exception {
        // REPLACE_EXISTING is needed because createTempFile has already created the target; the
        // copy is deleted when the JVM exits.
        Path file = Files.createTempFile("sent", ".mp4");
        file.toFile().deleteOnExit();
        try (InputStream in = new URL(System.getProperty("restapi.base_url") + "standin/file/" + upload.getString("key")).openStream()) {
            Files.copy(in, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
