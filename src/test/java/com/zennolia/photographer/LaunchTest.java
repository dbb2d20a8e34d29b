/*
 * Checks where the app goes on start: Launcher hands over to LoginActivity when nobody is logged
 * in and to MainListActivity after login, and logout from settings leads back to login. startApp
 * launches Launcher and idles 2000 ms so the splash can finish before startedActivity checks the
 * next screen.
 */
package com.zennolia.photographer;

import android.widget.TextView;

import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.views.activitys.Launcher;
import com.zennolia.photographer.views.activitys.LoginActivity;
import com.zennolia.photographer.views.activitys.MainListActivity;
import com.zennolia.photographer.views.activitys.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void freshStartGoesFromLauncherToLogin() {
        Launcher launcher = startApp();
        startedActivity(LoginActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aTapOnTheSplashStillWorksAfterASecondSplashWasLeft() {
        Launcher first = launch(Launcher.class, null);
        // A second splash is opened and left; a tap on the first one's picture must still go to
        // login.
        leave(launch(Launcher.class, null));
        first.findViewById(R.id.load_pic_default).performClick();
        idle(100);
        startedActivity(LoginActivity.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void startWhileLoggedInGoesToTheMainList() throws Exception {
        login();
        startApp();
        startedActivity(MainListActivity.class);
    }

    @Test
    public void logoutFromSettingsReturnsToLoginAndSoDoesTheNextStart() throws Exception {
        MainListActivity main = login();
        main.findViewById(R.id.ibn_setting).performClick();
        SettingActivity settings = startedActivity(SettingActivity.class);

        settings.findViewById(R.id.rl_btn_login_out).performClick();
        TextView confirm = Dialogutils.okDialog.findViewById(R.id.right_text);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();

        startedActivity(LoginActivity.class);
        // Logout sets the stored uid to 0, so the next start also lands on login.
        assertEquals(0, IYDUserManager.getUserLoginedUID());
        startApp();
        startedActivity(LoginActivity.class);
    }

    /** Starts the app as the launcher icon does and lets the splash fade run. */
    private static Launcher startApp() {
        Launcher launcher = launch(Launcher.class, null);
        // 2000 ms covers the splash fade before the next screen starts.
        idle(2000);
        return launcher;
    }
}
