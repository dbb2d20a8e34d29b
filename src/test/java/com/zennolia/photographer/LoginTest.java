/*
 * Checks the login screen with the server: captcha loading, SMS code requests, phone and code
 * checks in the app, and a full login that stores the user. A refusal shows up as a toast, which
 * waitForToast waits for; the shared login and requestSmsCode helpers drive the paths that
 * succeed.
 */
package com.zennolia.photographer;

import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.views.activitys.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class LoginTest extends AppTest {

    @Test
    public void captchaShowsAndTapLoadsANewOne() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        ImageView captcha = login.findViewById(R.id.captcha_pic);
        String first = shownCaptcha(login, null);
        // The drawable shown before the tap goes to the second shownCaptcha call, and the two
        // captchas it returns must differ.
        Drawable shown = captcha.getDrawable();

        captcha.performClick();

        // A tap on the picture must load a new captcha.
        assertNotEquals(first, shownCaptcha(login, shown));
    }

    @Test
    public void smsCodeIsSentForTheRightCaptchaOnly() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        requestSmsCode(login, PHONE);
        waitForToast(login.getString(R.string.sms_send_ok));

        ((EditText) login.findViewById(R.id.CaptchaTextCode)).setText("XXXX");
        // After a good request, the wrong captcha text XXXX makes the next request fail with the
        // captcha-error toast.
        login.findViewById(R.id.buttonSMSCode).performClick();
        waitForToast("图形验证码错误");
    }

    @Test
    public void blankOrInvalidPhoneIsRefusedByTheApp() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // With no phone number entered, the SMS button only shows the prompt to enter one.
        login.findViewById(R.id.buttonSMSCode).performClick();
        waitForToast(login.getString(R.string.set_phone_num));

        ((EditText) login.findViewById(R.id.etphoneNumLogin)).setText("2380000000");
        // Ten digits starting with 2 fail the app's phone check at login.
        login.findViewById(R.id.login_iv).performClick();
        waitForToast(login.getString(R.string.input_phone_num));
    }

    @Test
    public void loginWithTheSmsCodeStoresTheUserAndOpensTheMainList() throws Exception {
        login();
        // uid 10001 and the name 张摄影 belong to the server's user for PHONE.
        assertEquals(10001, IYDUserManager.getUserLoginedUID());
        assertEquals("张摄影", IYDUserManager.getUserName());
    }

    @Test
    public void wrongOrBlankSmsCodeIsRefused() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etphoneNumLogin)).setText(PHONE);
        // A valid phone with no SMS code gets the prompt to enter the code.
        login.findViewById(R.id.login_iv).performClick();
        waitForToast(login.getString(R.string.input_sms_code));

        ((EditText) login.findViewById(R.id.SMSTextCode)).setText("000000x");
        // 000000x is refused with the code-error toast, and no uid is stored.
        login.findViewById(R.id.login_iv).performClick();
        waitForToast("验证码错误");
        assertEquals(0, IYDUserManager.getUserLoginedUID());
    }
}
