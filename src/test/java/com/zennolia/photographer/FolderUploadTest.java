/*
 * Tests the session's upload from a phone folder and also holds the static helpers the other
 * session tests share. A test logs in and opens the sample race's session in a given upload mode
 * with openSession, picks a folder in ScanStorageList with chooseFolder, taps start, then polls
 * the progress and log views with waitForProgress and waitForLog. shoot writes real JPEGs, and
 * heldBy9531 and VideoUploadTest.uploadOf read the server's state back. Failures come from
 * swapping the OkHttp client in OkHttpClientSingle or RequestUtils for one built by answering, and
 * a finally block puts the original back so later tests get it.
 */
package com.zennolia.photographer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.OkHttpClientSingle;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.RequestUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;
import com.zennolia.photographer.views.activitys.MainListActivity;
import com.zennolia.photographer.views.activitys.ScanStorageList;
import com.zennolia.photographer.views.activitys.UploadedPhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Random;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import standin.PhoneStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FolderUploadTest extends AppTest {

    @Test
    public void sessionOpensForTheEventWithItsModeAndCounters() throws Exception {
        AutoUploadPhotoActivity session = openSession(2);
        assertEquals("上传测试专用", text(session, R.id.tv_title));
        // The status starts with the user line, then the label for mode 2 from
        // internal_hq_upload_mode.
        assertTrue(text(session, R.id.tv_connect_status).startsWith("用户-张摄影-10001\n"
                + session.getString(R.string.internal_hq_upload_mode)));
        assertEquals("成功/失败/总数 : 0/0/0", text(session, R.id.tv_upload_progress));
        // A session opened from the race list keeps the storage bar hidden; the next test opens
        // one from the activities list, where the bar shows.
        assertEquals(View.GONE, session.findViewById(R.id.storage_display_line).getVisibility());
    }

    @Test
    public void activitySessionShowsTheStorageBar() throws Exception {
        MainListActivity main = login();
        // First row of the activities page; as in openSession, its spinner is set to the second
        // entry before the left button is tapped.
        View row = row(list(main, ACTIVITIES, 1), 0);
        ((Spinner) row.findViewById(R.id.race_pos_spinner)).setSelection(1);
        idle(100);
        row.findViewById(R.id.left_textview).performClick();
        // Here the confirmation dialog appears later, so the test waits for it before tapping its
        // right button.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Dialogutils.okDialog != null && Dialogutils.okDialog.isShowing();
            }
        });
        Dialogutils.okDialog.findViewById(R.id.right_text).performClick();
        final AutoUploadPhotoActivity session = startedActivity(AutoUploadPhotoActivity.class);
        assertEquals(View.VISIBLE, session.findViewById(R.id.storage_display_line).getVisibility());
        // The storage text is filled in later; its total part must read 200.0M.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(session, R.id.full_storage_tv).endsWith("/200.0M");
            }
        });
    }

    @Test
    public void folderIsChosenInTheStorageList() throws Exception {
        File camera = new File(phoneStorage, "DCIM/Camera");
        shoot(camera, "IMG_0001.jpg");
        AutoUploadPhotoActivity session = openSession(2);
        session.findViewById(R.id.button_insert_local_update).performClick();
        ScanStorageList scan = startedActivity(ScanStorageList.class);
        ListView files = scan.findViewById(R.id.scan_file_listview);
        // position is called only as a check: it throws unless Camera is now listed, which proves
        // the double tap entered DCIM.
        doubleTap(files, "DCIM");
        position(files, "Camera");
        // Back goes up one level, where DCIM must be listed again.
        scan.findViewById(R.id.button_back).performClick();
        position(files, "DCIM");
        doubleTap(files, "DCIM");
        Thread.sleep(600);
        tap(files, "Camera");
        scan.findViewById(R.id.button_confirm).performClick();
        // Confirming closes the list, and the chosen folder shows in the session once it is back
        // on top.
        assertTrue(scan.isFinishing());
        returnTo(session);

        // The path view shows the chosen folder's full path, and start becomes enabled.
        assertEquals("文件目录: " + camera.getPath(), text(session, R.id.tv_upload_root_path));
        assertTrue(session.findViewById(R.id.button_start_local_update).isEnabled());
    }

    @Test
    public void afterAPauseTheListIsTheInternalStorageAndBackStaysThere() throws Exception {
        PhoneStorage.insertSdCard();
        AutoUploadPhotoActivity session = openSession(2);
        session.findViewById(R.id.button_insert_local_update).performClick();
        ScanStorageList scan = startedActivity(ScanStorageList.class);
        // With an SD card present, the extra button switches storage; leaving the list and coming
        // back must restore internal storage.
        scan.findViewById(R.id.button_extral).performClick();
        returnTo(scan);
        doubleTap((ListView) scan.findViewById(R.id.scan_file_listview), "DCIM");
        scan.findViewById(R.id.button_back).performClick();
        // Back from DCIM must land at the internal storage root, not on the SD card.
        assertEquals(phoneStorage.getPath(), ((TextView) scan.findViewById(R.id.textView_show_path)).getText().toString());
    }

    @Test
    public void aFolderWithoutPhotosEndsTheRunAndTheNextIsTaken() throws Exception {
        new File(phoneStorage, "DCIM/Camera").mkdirs();
        AutoUploadPhotoActivity session = openSession(2);
        // An empty folder ends the run with zero counters in the 张-suffixed form; once a photo is
        // added, the same folder gives 1/0/1.
        uploadFolder(session, "成功/失败/总数 : 0/0/0 张");
        shoot(new File(phoneStorage, "DCIM/Camera"), "IMG_0001.jpg");
        uploadFolder(session, "成功/失败/总数 : 1/0/1");
    }

    @Test
    public void startUploadsEveryPhotoOfTheFolderAsHqCopy() throws Exception {
        // Server count before the run, so the check below proves that exactly two photos were
        // added.
        int held = heldBy9531();
        // notes.txt holds JPEG bytes too, yet the total is 2, so photos are picked by name; both
        // jpg and JPG count.
        shoot(new File(phoneStorage, "DCIM/Camera"), "IMG_0001.jpg", "IMG_0002.JPG", "notes.txt");
        AutoUploadPhotoActivity session = openSession(2);
        chooseFolder(session, "DCIM", "Camera");
        session.findViewById(R.id.button_start_local_update).performClick();

        waitForProgress(session, "成功/失败/总数 : 2/0/2");
        waitForLog(session, " 高清上传成功");
        // The time view must show a start time as hh:mm:ss and a whole number of seconds used.
        assertTrue(text(session, R.id.tv_upload_time).matches("开始时间: \\d\\d:\\d\\d:\\d\\d +用时: \\d+ 秒"));
        assertTrue(session.findViewById(R.id.button_insert_local_update).isEnabled());
        assertEquals(held + 2, heldBy9531());

        // The uploaded list opens with media_type 0, and its count must come to match the
        // server's.
        session.findViewById(R.id.tv_show_uploaded).performClick();
        UploadedPhotoActivity uploaded = startedActivity(UploadedPhotoActivity.class);
        assertEquals(0, uploaded.getIntent().getIntExtra("media_type", -1));
        final TextView count = uploaded.findViewById(R.id.pic_num);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ("共" + heldBy9531() + "张照片").equals(count.getText().toString());
            }
        });
    }

    @Test
    public void aPhotoNoWiderThanTheMaxWidthUploadsAsHqCopy() throws Exception {
        // 1200 px plus up to 63 px of jitter is at most 1263, within the 1280 limit seen below, so
        // the photo goes up unscaled as an HQ copy.
        shoot(new File(phoneStorage, "DCIM/Camera"), 1200, "IMG_0001.jpg");
        AutoUploadPhotoActivity session = openSession(2);
        uploadFolder(session, "成功/失败/总数 : 1/0/1");
        waitForLog(session, "IMG_0001.jpg 高清上传成功");
    }

    @Test
    public void aSquarePhotoWiderThanTheMaxWidthIsScaledDown() throws Exception {
        // A 2400x2400 photo is brought down to 1280 wide, and keeping the square ratio makes the
        // height 1280 too.
        shoot(new File(phoneStorage, "DCIM/Camera"), 2400, 2400, "IMG_0001.jpg");
        File square = new File(phoneStorage, "DCIM/Camera/IMG_0001.jpg");
        uploadFolder(openSession(2), "成功/失败/总数 : 1/0/1");
        JSONObject upload = VideoUploadTest.uploadOf(square);
        assertEquals(1280, upload.getInt("width"));
        assertEquals(1280, upload.getInt("height"));
    }

    @Test
    public void secondRunSkipsWhatTheLocalRecordsOrTheServerHold() throws Exception {
        shoot(new File(phoneStorage, "DCIM/Camera"), "IMG_0001.jpg", "IMG_0002.jpg");
        // Mode 3 uploads originals, logged as 原图.
        AutoUploadPhotoActivity session = openSession(3);
        uploadFolder(session, "成功/失败/总数 : 2/0/2");
        waitForLog(session, " 原图上传成功");

        // The second run still counts 2/0/2, but the log says the photos were uploaded before,
        // going by the local records.
        uploadFolder(session, "成功/失败/总数 : 2/0/2");
        waitForLog(session, "  之前上传过了.");

        // Check type 1 makes the third run check with the server, which logs that the original
        // file already exists.
        PreferencesUtils.putInt(session, "pkey_image_check_type", 1);
        uploadFolder(session, "成功/失败/总数 : 2/0/2");
        waitForLog(session, " 原文件已存在");
    }

    @Test
    public void anHqCopyHeldLetsTheOriginalUploadButNotAnotherCopy() throws Exception {
        shoot(new File(phoneStorage, "DCIM/Camera"), "IMG_0001.jpg");
        // Set on the application before the session opens, so the first mode-2 run already uses
        // this check type.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "pkey_image_check_type", 1);
        AutoUploadPhotoActivity session = openSession(2);
        uploadFolder(session, "成功/失败/总数 : 1/0/1");
        uploadFolder(session, "成功/失败/总数 : 1/0/1");
        waitForLog(session, "IMG_0001.jpg 高清文件已存在");

        // Mode 3, picked up after the session resumes, sends the same photo as an original,
        // because the server held only its HQ copy.
        PreferencesUtils.putInt(session, "pkey_support_local_update", 3);
        returnTo(session);
        uploadFolder(session, "成功/失败/总数 : 1/0/1");
        waitForLog(session, "IMG_0001.jpg 原图上传成功");
    }

    @Test
    public void failuresAreCountedOnceAndEndTheRun() throws Exception {
        shoot(new File(phoneStorage, "DCIM/Camera"), "IMG_0001.jpg");
        AutoUploadPhotoActivity session = openSession(2);
        OkHttpClient storage = OkHttpClientSingle.getClientInstance();
        // Storage uploads go through OkHttpClientSingle's static clientInstance; swapping it makes
        // requests whose URL holds the given path get HTTP 500, so the one photo counts as a
        // single failure.
        ReflectionHelpers.setStaticField(OkHttpClientSingle.class, "clientInstance", answering(storage, "/standin/oss", 500, "{}"));
        try {
            uploadFolder(session, "成功/失败/总数 : 0/1/1");
        } finally {
            ReflectionHelpers.setStaticField(OkHttpClientSingle.class, "clientInstance", storage);
        }

        OkHttpClient api = RequestUtils.client;
        // Code -1 makes the MD5 check request throw IOException, which still counts once as a
        // failure and is logged with Request Fail.
        RequestUtils.client = answering(api, "checkMd5.json", -1, null);
        try {
            uploadFolder(session, "成功/失败/总数 : 0/1/1");
            waitForLog(session, "传输失败,02原因: Request Fail");
        } finally {
            RequestUtils.client = api;
        }
    }

    @Test
    public void emptyCheckAnswerIsLoggedAndNothingUploads() throws Exception {
        shoot(new File(phoneStorage, "DCIM/Camera"), "IMG_0001.jpg");
        final AutoUploadPhotoActivity session = openSession(2);
        OkHttpClient api = RequestUtils.client;
        // A 200 answer with an empty body logs an MD5 check failure, and the photo counts as
        // neither success nor failure: 0/0/1 张.
        RequestUtils.client = answering(api, "checkMd5.json", 200, "");
        try {
            chooseFolder(session, "DCIM", "Camera");
            session.findViewById(R.id.button_start_local_update).performClick();
            waitForLog(session, "IMG_0001.jpg md5 校验失败");
            assertEquals("成功/失败/总数 : 0/0/1 张", text(session, R.id.tv_upload_progress));
        } finally {
            RequestUtils.client = api;
        }
    }

    @Test
    public void fullStorageAsksForTheStorageAndShowsTheCreatorTheDialog() throws Exception {
        // Phone 13700000000 logs in as the photographer who sees the storage dialog.
        startUploadAs("13700000000");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Dialogutils.okDialog != null && Dialogutils.okDialog.isShowing()
                        && Dialogutils.okDialog.findViewById(R.id.full_storage_tv) != null;
            }
        });
        // The dialog shows storage as used/total, here 10.0M of 10.0M.
        assertEquals("10.0M/10.0M", ((TextView) Dialogutils.okDialog.findViewById(R.id.full_storage_tv)).getText().toString());
    }

    @Test
    public void fullStorageShowsOthersTheNotice() throws Exception {
        // A different photographer gets only a toast when storage is full.
        startUploadAs("13912345678");
        waitForToast("存储空间已用");
    }

    @Test
    public void backStopsTheSessionAfterConfirmation() throws Exception {
        AutoUploadPhotoActivity session = openSession(2);
        // Back asks first; only the right button of the dialog finishes the session, clears
        // IYDApp.M_CURRENT_UPLOAD and shows the stop toast.
        session.onBackPressed();
        Dialogutils.okDialog.findViewById(R.id.right_text).performClick();
        assertTrue(session.isFinishing());
        assertNull(IYDApp.M_CURRENT_UPLOAD);
        assertEquals("已停止自动上传", ShadowToast.getTextOfLatestToast());

        leave(session);
        // java.util.Timer threads are named Timer-N by default, so none may still run once the
        // session is left.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().startsWith("Timer-")) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** A photo in DCIM/Camera, uploaded in mode 2 by the photographer with that phone. */
    private void startUploadAs(String phone) throws Exception {
        // The photo is shot before the session opens, so the chosen folder already holds it.
        shoot(new File(phoneStorage, "DCIM/Camera"), "IMG_0001.jpg");
        AutoUploadPhotoActivity session = openSession(2, phone);
        chooseFolder(session, "DCIM", "Camera");
        session.findViewById(R.id.button_start_local_update).performClick();
    }

    static void shoot(File folder, String... names) throws Exception {
        // Default width 2400 px.
        shoot(folder, 2400, names);
    }

    /** Photos about the given width and in 3:2. */
    static void shoot(File folder, int width, String... names) throws Exception {
        for (String name : names) {
            // The width gets 0 to 63 random extra pixels and the height is the base width times
            // 2/3, e.g. base 2400 gives 2400 to 2463 by 1600.
            shoot(folder, width + new Random().nextInt(64), width * 2 / 3, name);
        }
    }

    /**
     * Writes real JPEGs of random colour and the given size, as a camera's card holds them.
     * Each is encoded outside the folder and then moved in, so a shot appears on the card whole.
     */
    static void shoot(File folder, int width, int height, String... names) throws Exception {
        // Creates the folder if it is missing, so callers can name new paths.
        folder.mkdirs();
        Random random = new Random();
        for (String name : names) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A random colour gives each shot different content, so two shots are unlikely to
            // share a checksum.
            bitmap.eraseColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            Path shot = Files.createTempFile("shot", ".jpg");
            try (FileOutputStream out = new FileOutputStream(shot.toFile())) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Files.move(shot, new File(folder, name).toPath(), StandardCopyOption.ATOMIC_MOVE);
        }
    }

    static AutoUploadPhotoActivity openSession(int mode) throws Exception {
        // Logs in with the default PHONE.
        return openSession(mode, PHONE);
    }

    /** Logs in, sets the upload mode as Settings stores it and opens the session of the sample race. */
    static AutoUploadPhotoActivity openSession(int mode, String phone) throws Exception {
        // Stored before login, so the session reads this mode when it opens.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "pkey_support_local_update", mode);
        MainListActivity main = login(phone);
        final RecyclerView races = page(main, RACES).findViewById(R.id.recycler_view_racelist);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return races.getAdapter().getItemCount() > 0;
            }
        });
        // The sample race is the last row once the list has loaded.
        View sample = row(races, races.getAdapter().getItemCount() - 1);
        ((Spinner) sample.findViewById(R.id.race_pos_spinner)).setSelection(1);
        // Lets the spinner selection settle before the tap.
        idle(100);
        sample.findViewById(R.id.left_textview).performClick();
        // The right button confirms the dialog and starts AutoUploadPhotoActivity.
        Dialogutils.okDialog.findViewById(R.id.right_text).performClick();
        return startedActivity(AutoUploadPhotoActivity.class);
    }

    /** Chooses DCIM/Camera, taps "开始" and waits for the run to end with the given counters. */
    static void uploadFolder(AutoUploadPhotoActivity session, String progress) throws Exception {
        // Each call chooses the folder again, so the session rescans it.
        chooseFolder(session, "DCIM", "Camera");
        // so that the counters read come from this run
        ((TextView) session.findViewById(R.id.tv_upload_progress)).setText("");
        session.findViewById(R.id.button_start_local_update).performClick();
        waitForProgress(session, progress);
        // After a run, insert is enabled again and start is disabled.
        assertTrue(session.findViewById(R.id.button_insert_local_update).isEnabled());
        assertFalse(session.findViewById(R.id.button_start_local_update).isEnabled());
    }

    /** "插入": in the storage list double-taps each folder of the path, taps the last and confirms. */
    static void chooseFolder(AutoUploadPhotoActivity session, String... path) throws InterruptedException {
        session.findViewById(R.id.button_insert_local_update).performClick();
        ScanStorageList scan = startedActivity(ScanStorageList.class);
        ListView files = scan.findViewById(R.id.scan_file_listview);
        // Every name but the last is entered by a double tap; path needs at least one name, or the
        // index below is -1.
        for (int depth = 0; depth < path.length - 1; depth++) {
            doubleTap(files, path[depth]);
        }
        Thread.sleep(600);
        // The last name gets a single tap, which selects it without entering it.
        tap(files, path[path.length - 1]);
        scan.findViewById(R.id.button_confirm).performClick();
        returnTo(session);
    }

    static void doubleTap(ListView files, String name) throws InterruptedException {
        Thread.sleep(600);
        // Two taps on the same entry right after each other enter that folder.
        tap(files, name);
        tap(files, name);
    }

    static void tap(ListView files, String name) {
        int position = position(files, name);
        // Passes a null view and uses the position as the item id too.
        files.performItemClick(null, position, position);
    }

    static int position(ListView files, String name) {
        // Searches the list from the top for a File entry with exactly this name.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (name.equals(((File) files.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        // A name that is not listed fails the test with its name.
        throw new AssertionError(name + " not listed");
    }

    static void waitForProgress(final AutoUploadPhotoActivity session, final String progress) throws Exception {
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return progress.equals(text(session, R.id.tv_upload_progress));
                }
            });
        } catch (AssertionError notReached) {
            // On timeout the error message shows the progress and log that were reached.
            throw new AssertionError(text(session, R.id.tv_upload_progress) + "\n" + text(session, R.id.tv_upload_log));
        }
    }

    static void waitForLog(final AutoUploadPhotoActivity session, final String line) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches any part of the log, so a line passes wherever it appears.
                return text(session, R.id.tv_upload_log).contains(line);
            }
        });
    }

    static String text(AutoUploadPhotoActivity session, int id) {
        // Reads the view's current text as a String.
        return ((TextView) session.findViewById(id)).getText().toString();
    }

    /** Photos the stand-in holds for the sample race, as its uploaded list counts them. */
    static int heldBy9531() throws IOException {
        // A page size of 1 is enough, since only the photoSum total is read.
        String answer = serverGet("yundong/yd_user/getUserUploadPhotoList.json?uid=10001&activity_id=9531&index=0&size=1&media_type=0");
        // Keeps only the digits of photoSum, e.g. ..."photoSum":"12"... gives 12; without that
        // field parseInt throws.
        return Integer.parseInt(answer.replaceAll(".*\"photoSum\":\"(\\d+)\".*", "$1"));
    }

    /** The client, but requests whose URL holds the text get the given answer (code -1: the connection fails). */
    static OkHttpClient answering(OkHttpClient client, final String urlPart, final int code, final String body) {
        // newBuilder gives a separate client with this interceptor added, so the client passed in
        // is unchanged and can be put back.
        return client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (!chain.request().url().toString().contains(urlPart)) {
                    // Requests whose URL lacks the part go to the network as usual.
                    return chain.proceed(chain.request());
                }
                if (code < 0) {
                    throw new IOException("connection refused");
                }
                // A matching request gets this answer with a JSON body; callers pass a body with
                // every code that is not negative.
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("stand-in")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
            }
        }).build();
    }
}
