package com.zennolia.photographer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zennolia.photographer.DB.DataBaseHelper;
import com.zennolia.photographer.DB.dao.PhotoShortInfoDao;
import com.zennolia.photographer.manager.mtpsyncphoto.MTPSyncPhotoManager;
import com.zennolia.photographer.service.CopyPhotoIntentService;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.views.activitys.LoginActivity;
import com.zennolia.photographer.views.activitys.MainListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import thirdsource.upload.OssAutoUploadWork;

import standin.PhoneStorage;
import standin.StandInServer;
import standin.UsbHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, started once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** A photographer in stubs/server/data.json (uid 10001). */
    static final String PHONE = "13800000000";

    static {
        if (System.getProperty("restapi.base_url") == null) {
            try {
                StandInServer server = StandInServer.start(0, new File("stubs/server/data.json"),
                        Files.createTempDirectory("standin-store").toFile());
                System.setProperty("restapi.base_url", server.getBaseUrl());
            } catch (IOException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private static final List<ActivityController<?>> created = new ArrayList<>();

    /** The phone's shared storage, as the host mounts it. */
    File phoneStorage;

    @Before
    public void mountPhoneStorage() {
        phoneStorage = PhoneStorage.mount();
        // Robolectric's native runtime looks up java.nio's buffer classes once, on first use; done here
        // on the main thread, as a worker thread doing it first aborts the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** GET on the stand-in server; null on 404. */
    static String serverGet(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("restapi.base_url") + path).openConnection();
        if (connection.getResponseCode() == 404) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Lets the app's threads, its started services and the main looper run until the condition holds
     * (30 s at most).
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        if (!reached(condition, 600)) {
            fail("condition not reached");
        }
    }

    private static boolean reached(Callable<Boolean> condition, int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            UsbHost.runStartedServices();
            idle(50);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Pulls the list down, as a finger does, and waits until the reload ends the spinner. */
    static void pullToRefresh(final SwipeRefreshLayout refresh) throws Exception {
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
    }

    /** Waits for a toast that starts with the text. */
    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith(text);
            }
        });
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Creates the activity the app started last, as Android would, and checks its class. */
    static <T extends Activity> T startedActivity(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        created.add(controller);
        return controller.get();
    }

    /** The activity comes to the front again, as when the one above it finishes. */
    static void returnTo(Activity activity) {
        for (ActivityController<?> controller : created) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().start().resume();
            }
        }
        idle(100);
    }

    /** The user leaves the activity: Android pauses, stops and destroys it. */
    static void leave(Activity activity) {
        for (int i = created.size() - 1; i >= 0; i--) {
            if (created.get(i).get() == activity) {
                created.remove(i).pause().stop().destroy();
            }
        }
    }

    /** The process ends with the test: every activity it created is destroyed, its singletons go. */
    @After
    public void endProcess() {
        for (int i = created.size() - 1; i >= 0; i--) {
            created.get(i).pause().stop().destroy();
        }
        created.clear();
        ReflectionHelpers.setStaticField(MTPSyncPhotoManager.class, "instance", null);
        MTPSyncPhotoManager.mCurrentCameraType = ReflectionHelpers.getStaticField(MTPSyncPhotoManager.class, "INIT_CAMERA_TYPE");
        ReflectionHelpers.setStaticField(PhotoShortInfoDao.class, "instance", null);
        ReflectionHelpers.setStaticField(DataBaseHelper.class, "instance", null);
        CopyPhotoIntentService.isRunning = false;
        CopyPhotoIntentService.isStopCopyPhoto = false;
        CopyPhotoIntentService.copyPhotoTasks.clear();
        OssAutoUploadWork.IS_CONTINUE_UPLOAD = false;
        IYDApp.M_CURRENT_UPLOAD = null;
        Dialogutils.okDialog = null;
    }

    static MainListActivity login() throws Exception {
        return login(PHONE);
    }

    /** Logs in through the login screen: captcha, SMS code, login. Returns the main list. */
    static MainListActivity login(final String phone) throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        final String before = serverGet("standin/sms?tel=" + phone);
        requestSmsCode(login, phone);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String sent = serverGet("standin/sms?tel=" + phone);
                return sent != null && !sent.equals(before);
            }
        });
        ((EditText) login.findViewById(R.id.SMSTextCode)).setText(serverGet("standin/sms?tel=" + phone));
        login.findViewById(R.id.login_iv).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return startedActivity(MainListActivity.class);
    }

    static final int RACES = 0;
    static final int ACTIVITIES = 1;
    static final int TEST = 2;

    static View page(MainListActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.race_activity_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The tab's list once it holds the given number of events. */
    static RecyclerView list(MainListActivity main, int tab, final int count) throws Exception {
        final RecyclerView list = page(main, tab).findViewById(R.id.recycler_view_racelist);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        return list;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the phone and the captcha shown, then taps "获取验证码". */
    static void requestSmsCode(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.etphoneNumLogin)).setText(phone);
        ((EditText) login.findViewById(R.id.CaptchaTextCode)).setText(shownCaptcha(login, null));
        login.findViewById(R.id.buttonSMSCode).performClick();
    }

    /**
     * Waits until the captcha image (other than the one given) is shown and returns its code, read
     * from the server for the uuid the screen sent.
     */
    static String shownCaptcha(LoginActivity login, final Drawable before) throws Exception {
        final ImageView captcha = login.findViewById(R.id.captcha_pic);
        Callable<Boolean> shown = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable image = captcha.getDrawable();
                return image != null && image != before && !(image instanceof BitmapDrawable);
            }
        };
        // Glide now and then loses a load under Robolectric; a user taps an image that stays empty.
        if (!reached(shown, 200)) {
            captcha.performClick();
            waitUntil(shown);
        }
        Object presenter = ReflectionHelpers.getField(login, "mPresenter");
        return serverGet("standin/patchca?uuid=" + ReflectionHelpers.getField(presenter, "uuid"));
    }
}
