/*
 * Exercises SettingActivity. It reads the labels for version, upload mode, image and video check
 * types, membership, storage and cached originals. It then uses the single-choice dialogs that
 * store those modes in preferences, clears the cached originals through two confirmations, and
 * checks the release notes and the back button. choose() answers the newest AlertDialog, and
 * clearCacheShowing() waits for a given cache size before confirming twice through
 * Dialogutils.okDialog.
 */
package com.zennolia.photographer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.views.activitys.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void settingsShowTheVersionModesCacheAndTheUsersRows() throws Exception {
        // login() comes first because the grade and storage rows awaited below belong to the
        // logged-in user.
        login();
        final SettingActivity settings = launch(SettingActivity.class, null);
        assertEquals("4.6", text(settings, R.id.current_version_num));
        // With nothing stored, the modes show their defaults; after row 2 is chosen in the next
        // test, the upload label switches to the internal mode.
        assertEquals(settings.getString(R.string.extra_hq_upload_mode), text(settings, R.id.support_local_update));
        assertEquals("快速检测", text(settings, R.id.image_check_type));
        assertEquals("上传时自动压缩和智能旋转", text(settings, R.id.video_check_type));
        // Grade, storage and cache size fill in after the screen opens, so all three are polled
        // together.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "黄金会员".equals(text(settings, R.id.tv_vip_grade))
                        && text(settings, R.id.tv_memory).endsWith("/200.0M")
                        && "原图大小: 0 KB".equals(text(settings, R.id.current_app_cache_size));
            }
        });
    }

    @Test
    public void dialogsStoreTheModesAndTheLabelsFollow() throws Exception {
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.rl_set_local_upload).performClick();
        choose(2);
        assertEquals(2, PreferencesUtils.getIntDefaultPreference("pkey_support_local_update", 0));
        // Choosing the upload mode also stores an upload thread count: 2 × cores + 1, or 9 when
        // the core count is below 1 or above 20; with 8 cores that is 17, with 4 it is 9.
        int cores = SettingActivity.getNumberOfCPUCores();
        assertEquals(cores < 1 || cores > 20 ? 9 : 2 * cores + 1,
                PreferencesUtils.getIntDefaultPreference("pkey_thread_number_upload_photo", 0));
        assertEquals(settings.getString(R.string.internal_hq_upload_mode), text(settings, R.id.support_local_update));

        settings.findViewById(R.id.rl_set_image_check_type).performClick();
        choose(1);
        assertEquals(1, PreferencesUtils.getIntDefaultPreference("pkey_image_check_type", 0));
        assertEquals("精准校验[慢]", text(settings, R.id.image_check_type));

        settings.findViewById(R.id.rl_set_video_check_type).performClick();
        choose(2);
        assertEquals(2, PreferencesUtils.getIntDefaultPreference("pkey_video_check_type", 0));
        assertEquals("取消自动压缩和智能旋转", text(settings, R.id.video_check_type));
    }

    @Test
    public void clearingTheCachedOriginalsEmptiesTheFolderAfterTwoConfirmations() throws Exception {
        // A 3 × 1024-byte file in the upload temp folder shows as 3 KB.
        File cached = new File(IYDApp.getIydUploadTempDir(), "DSC_0001.NEF");
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SettingActivity settings = clearCacheShowing("原图大小: 3 KB");
        waitForToast("缓存已经清理");
        assertEquals("原图大小: 0 KB", text(settings, R.id.current_app_cache_size));
        assertTrue(!cached.exists());

        // With the folder already empty, the same two confirmations end in a toast at once, with
        // no wait.
        clearCacheShowing("原图大小: 0 KB");
        assertEquals("倍干净, 不用清理!", ShadowToast.getTextOfLatestToast());

        Files.write(cached.toPath(), new byte[3 * 1024]);
        // The clear must still finish and toast when leave(...) is called on the screen right
        // after confirming.
        leave(clearCacheShowing("原图大小: 3 KB"));
        waitForToast("缓存已经清理");
    }

    @Test
    public void releaseNotesShowAndBackCloses() {
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.rl_set_version_num).performClick();
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("V 4.1  _正式发布_更新说明", shadowOf(notes).getTitle().toString());
        assertTrue(shadowOf(notes).getMessage().toString().startsWith("1. 支持OTG模式读取CFE卡."));
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        settings.findViewById(R.id.tv_left_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Opens Settings, waits for the cache size shown, then clears it with both confirmations. */
    private static SettingActivity clearCacheShowing(final String size) throws Exception {
        final SettingActivity settings = launch(SettingActivity.class, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return size.equals(text(settings, R.id.current_app_cache_size));
            }
        });
        settings.findViewById(R.id.rl_set_clear_app_cache).performClick();
        // Dialogutils.okDialog is read afresh for each click, so the second click answers
        // whichever confirmation the first one led to.
        Dialogutils.okDialog.findViewById(R.id.right_text).performClick();
        Dialogutils.okDialog.findViewById(R.id.right_text).performClick();
        return settings;
    }

    /** Picks a row of the single-choice dialog shown last and confirms it. */
    private static void choose(int row) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem only selects the row; the positive button stores the choice, and idle(100)
        // lets the label update before it is read.
        shadowOf(dialog).clickOnItem(row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
