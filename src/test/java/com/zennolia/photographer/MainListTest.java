/*
 * Drives MainListActivity through its three tabs of events: the user's races, the activities and
 * the built-in test sample. It checks the rows, the storage figures and the checks made before an
 * upload session starts, then the buttons that open UploadedPhotoActivity, the web tabs, the
 * update offer, the file-access prompt and the two-press exit. Most tests start from login(),
 * optionally with a phone number that picks another account, and reach the tabs through the list,
 * row and page helpers. Several tests read or set static fields shared with the app:
 * Dialogutils.okDialog, IYDApp.M_CURRENT_UPLOAD_POS and AutoUploadPhotoActivity's running-upload
 * fields. Some tests reset those fields themselves.
 */
package com.zennolia.photographer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;
import com.zennolia.photographer.views.activitys.MainListActivity;
import com.zennolia.photographer.views.activitys.UploadedPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainListTest extends AppTest {

    @Test
    public void raceTabListsTheUsersRacesThenTheSampleAndReloadsOnPull() throws Exception {
        MainListActivity main = login();
        // The race tab is expected to hold four rows: the user's races first and, as the check on
        // row 3 shows, the built-in sample last.
        RecyclerView list = list(main, RACES, 4);
        View first = row(list, 0);
        assertEquals("江城马拉松", text(first, R.id.race_title));
        assertEquals("武汉", text(first, R.id.race_province));
        assertEquals("汉口江滩", text(first, R.id.race_address));
        assertEquals("2026-12-12", text(first, R.id.race_date));
        assertEquals("上传测试专用", text(row(list, 3), R.id.race_title));

        // A pull reloads the list; the count staying at 4 shows the reload replaces the rows
        // rather than appending a second copy.
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.refreshLayout_racelist));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void activityTabShowsTheActivitiesAndTheStoragePanel() throws Exception {
        MainListActivity main = login();
        RecyclerView list = list(main, ACTIVITIES, 1);
        assertEquals("公司年会", text(row(list, 0), R.id.race_title));
        final View tab = page(main, ACTIVITIES);
        // The storage panel is filled separately from the list, so its text is polled until the
        // total reads 200.0M before the bar is read.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) tab.findViewById(R.id.full_storage_tv)).getText().toString().endsWith("/200.0M");
            }
        });
        assertTrue(((ProgressBar) tab.findViewById(R.id.full_storage_sb)).getProgress() >= 41);
    }

    @Test
    public void activityTabWithoutActivitiesSaysSo() throws Exception {
        // This account has no activities, so instead of a list the empty notice is awaited until
        // it is both visible and carries its text.
        MainListActivity main = login("13912345678");
        final TextView noData = page(main, ACTIVITIES).findViewById(R.id.no_data_tv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noData.getVisibility() == View.VISIBLE && "暂无活动~".equals(noData.getText().toString());
            }
        });
    }

    @Test
    public void testTabShowsTheBuiltInSampleAtOnce() throws Exception {
        MainListActivity main = login();
        ViewPager pager = main.findViewById(R.id.race_activity_viewpager);
        // Clicking the test button moves the pager to the TEST page; idle(100) lets that switch
        // and the page's binding run before the index is read.
        main.findViewById(R.id.activity_test).performClick();
        idle(100);
        assertEquals(TEST, pager.getCurrentItem());
        RecyclerView list = page(main, TEST).findViewById(R.id.recycler_view_racelist);
        // The single sample row is counted right after the switch, with no polling, unlike the
        // server-filled tabs above.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("上传测试专用_服务器只保留少量", text(row(list, 0), R.id.race_title));
    }

    @Test
    public void startUploadOpensTheSessionForTheChosenPosition() throws Exception {
        MainListActivity main = login();
        View row = row(list(main, RACES, 4), 0);
        Spinner positions = row.findViewById(R.id.race_pos_spinner);
        // The row's position spinner has three entries; choosing index 2 later shows as
        // M_CURRENT_UPLOAD_POS 1, so the stored position is the spinner index minus one.
        assertEquals(3, positions.getAdapter().getCount());
        positions.setSelection(2);
        idle(100);
        row.findViewById(R.id.left_textview).performClick();
        // Start first asks for confirmation in Dialogutils.okDialog; AutoUploadPhotoActivity is
        // started only after its right_text button is clicked.
        assertTrue(Dialogutils.okDialog.isShowing());
        Dialogutils.okDialog.findViewById(R.id.right_text).performClick();

        AutoUploadPhotoActivity session = startedActivity(AutoUploadPhotoActivity.class);
        // The session is opened for the first race, id 9101, with distinguish_type 0, and the same
        // race and position are left in IYDApp's static fields.
        assertEquals(9101, session.getIntent().getIntExtra("activity_id", 0));
        assertEquals(0, session.getIntent().getIntExtra("distinguish_type", -1));
        assertEquals(1, IYDApp.M_CURRENT_UPLOAD_POS);
        assertEquals(9101, IYDApp.M_CURRENT_UPLOAD.getId());
    }

    @Test
    public void chosenPositionOutlivesAReloadOfTheList() throws Exception {
        MainListActivity main = login();
        int[] tabs = {RACES, ACTIVITIES};
        int[] events = {4, 1};
        for (int i = 0; i < tabs.length; i++) {
            // The same steps run on the first row of the race tab (4 rows) and then of the
            // activity tab (1 row).
            RecyclerView list = list(main, tabs[i], events[i]);
            ((Spinner) row(list, 0).findViewById(R.id.race_pos_spinner)).setSelection(1);
            idle(100);
            pullToRefresh((SwipeRefreshLayout) page(main, tabs[i]).findViewById(R.id.refreshLayout_racelist));
            // Cleared after the reload so that the 0 asserted below can only come from the click
            // on the reloaded row, which must have kept spinner index 1, position 0.
            IYDApp.M_CURRENT_UPLOAD_POS = -1;
            row(list, 0).findViewById(R.id.left_textview).performClick();
            // The confirmation is polled for before the position is read, rather than checked at
            // once as in the race-only test above.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Dialogutils.okDialog != null && Dialogutils.okDialog.isShowing();
                }
            });
            assertEquals(0, IYDApp.M_CURRENT_UPLOAD_POS);
            // Dismissed so the next pass waits for a fresh dialog instead of finding this one
            // still showing.
            Dialogutils.okDialog.dismiss();
        }
    }

    @Test
    public void startUploadIsRefusedOutsideTheWindowWithoutPositionAndWhileAnotherUploads() throws Exception {
        MainListActivity main = login();
        RecyclerView list = list(main, RACES, 4);
        // Row 2 lies outside its shooting window and has no position chosen either, yet the date
        // toast is what appears, so the date check is made before the position check.
        row(list, 2).findViewById(R.id.left_textview).performClick();
        assertEquals(main.getString(R.string.out_of_take_date), ShadowToast.getTextOfLatestToast());

        // Row 0 is inside the window but still on the spinner's first entry, so the prompt asks
        // for a position.
        row(list, 0).findViewById(R.id.left_textview).performClick();
        assertEquals(main.getString(R.string.upload_position_need_not_null),
                text(Dialogutils.okDialog.getWindow().getDecorView(), R.id.prompt_message));

        // These static fields mark another event as uploading, and the refusal quotes its name;
        // row 0 still has no position, so this check also comes before the position check.
        AutoUploadPhotoActivity.isUploadActivityName = "西湖半程马拉松";
        AutoUploadPhotoActivity.isUploadActivityId = 9102;
        row(list, 0).findViewById(R.id.left_textview).performClick();
        assertEquals("赛事 \"西湖半程马拉松\" 正在自动上传中",
                text(Dialogutils.okDialog.getWindow().getDecorView(), R.id.prompt_message));
        // Reset so the running upload marked above does not carry into later code through the
        // static fields.
        AutoUploadPhotoActivity.isUploadActivityName = null;
        AutoUploadPhotoActivity.isUploadActivityId = 0;
    }

    @Test
    public void fullStorageShowsTheCreatorTheDialogWhoseContactButtonCalls() throws Exception {
        // CALL_PHONE is granted before launch so the contact button ends in an ACTION_CALL intent
        // that can be read from the shadow application.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // This account's storage is full, 10.0M/10.0M, so starting opens the storage dialog
        // instead of the plain confirmation.
        MainListActivity main = login("13700000000");
        row(list(main, ACTIVITIES, 1), 0).findViewById(R.id.left_textview).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // okDialog serves several prompts, so the wait also requires open_member_tv, which
                // only the storage dialog has.
                return Dialogutils.okDialog != null && Dialogutils.okDialog.findViewById(R.id.open_member_tv) != null
                        && Dialogutils.okDialog.isShowing();
            }
        });
        assertEquals("10.0M/10.0M", text(Dialogutils.okDialog.getWindow().getDecorView(), R.id.full_storage_tv));
        // The contact button is clicked and then right_text confirms; the next started activity
        // must dial the shown number.
        Dialogutils.okDialog.findViewById(R.id.open_member_tv).performClick();
        Dialogutils.okDialog.findViewById(R.id.right_text).performClick();

        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void fullStorageRefusesOthersWithTheNotice() throws Exception {
        MainListActivity main = login("13912345678");
        testTabSample(main).findViewById(R.id.left_textview).performClick();
        waitForToast("存储空间已用");
    }

    @Test
    public void storageRefusalFromTheServerIsShownAsItsMessage() throws Exception {
        // The logged-in user record is written directly under user_info_logined, for uid 99999,
        // and the activity is launched without login(); the server's refusal for that uid, 用户不存在,
        // is what the toast must show.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "user_info_logined",
                "{\"status\":0,\"result\":{\"uid\":99999,\"name\":\"已注销\"}}");
        MainListActivity main = launch(MainListActivity.class, null);
        testTabSample(main).findViewById(R.id.left_textview).performClick();
        waitForToast("用户不存在");
    }

    @Test
    public void uploadedAndTaggedButtonsOpenTheListForTheMediaKind() throws Exception {
        MainListActivity main = login();
        View race = row(list(main, RACES, 4), 0);
        // On a race row the uploaded button asks UploadedPhotoActivity for media kind 0 and the
        // textview_show_daxie button for kind 2.
        race.findViewById(R.id.textview_show_uploaded).performClick();
        assertEquals(0, nextMediaType());
        race.findViewById(R.id.textview_show_daxie).performClick();
        assertEquals(2, nextMediaType());

        // With upload mode 6 stored and the test tab's sample row, the same two buttons ask for
        // kinds 1 and 3 instead; UploadedListTest counts kind 3 as videos.
        PreferencesUtils.putInt(main, "pkey_support_local_update", 6);
        View sample = testTabSample(main);
        sample.findViewById(R.id.textview_show_uploaded).performClick();
        assertEquals(1, nextMediaType());
        sample.findViewById(R.id.textview_show_daxie).performClick();
        assertEquals(3, nextMediaType());
    }

    @Test
    public void webTabsLoadTheirPagesForTheUserAndBackGoesBackInThePage() throws Exception {
        MainListActivity main = login();
        // One WebView serves the three web tabs; each click loads its page with Type=APP and the
        // logged-in uid 10001 in the hash query.
        WebView web = main.findViewById(R.id.view_tv_logout);
        main.findViewById(R.id.tv_logout).performClick();
        assertEquals("https://m.app.example/#/ActivityRegistration?Type=APP&uid=10001", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.my_center).performClick();
        assertEquals("https://m.app.example/#/uploadAppPgCenter?Type=APP&uid=10001", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.my_bills).performClick();
        assertEquals("https://m.app.example/#/bills?Type=APP&uid=10001", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // With the page able to go back, the back key is spent on exactly one goBack and the
        // activity stays open.
        shadowOf(web).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateOfferedNewerIsShownAndDownloaded() throws Exception {
        MainListActivity main = login();
        // The update offer appears after start-up, so the latest AlertDialog is polled until its
        // title is the new-version prompt.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && "发现新版本，是否更新？".contentEquals(shadowOf(dialog).getTitle());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download lands in the app's external Download folder, named after the offered
        // version 4.7.
        final File apk = new File(main.getExternalFilesDir("Download"), "摄影师上传_4.7.apk");
        waitForToast("下载完成：摄影师上传_4.7.apk");
        // The downloaded file must match the APK served at the same base URL byte for byte.
        try (InputStream offered = new URL(System.getProperty("restapi.base_url") + "standin/app.apk").openStream()) {
            assertArrayEquals(offered.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void fileAccessIsAskedForAndTwoBacksExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marking the all-files app-op as ignored before login makes the app find no file access
        // and show its prompt.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainListActivity main = login();
        idle(100);
        AlertDialog prompt = null;
        // Other dialogs, such as the update offer, may be shown too, so every shown dialog is
        // searched for the one titled 提示.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "提示".contentEquals(shadowOf((AlertDialog) dialog).getTitle())) {
                prompt = (AlertDialog) dialog;
            }
        }
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; the second is expected to exit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // The second press calls System.exit(0); this manager turns the exit into a
        // SecurityException carrying the status, so the test JVM survives. Its empty
        // checkPermission lets every other check pass, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // finish was called before the exit, so the activity reports finishing after the exception
        // is caught.
        assertTrue(main.isFinishing());
    }

    /** The test tab's row, the built-in sample event. */
    private static View testTabSample(MainListActivity main) {
        // The test tab is clicked on every call, so the sample row is reached whichever tab was
        // showing.
        main.findViewById(R.id.activity_test).performClick();
        idle(100);
        return row((RecyclerView) page(main, TEST).findViewById(R.id.recycler_view_racelist), 0);
    }

    private static int nextMediaType() {
        // Takes the next started intent, so each call consumes one launch; the target must be
        // UploadedPhotoActivity, and a missing media_type yields -1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UploadedPhotoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("media_type", -1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
