/*
 * Routes the launch screen. sayHello reads the logged-in uid and posts a delayed message to the
 * given handler: Logined (1) if the uid is positive, otherwise NotLogined (101). When the message
 * comes back through msgHandled, it opens the main list or the login screen and then finishes the
 * launcher activity. enterApp records the first-enter flag in preferences.
 */
package com.zennolia.photographer.presenters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ToggleAcitivyUtil;
import com.zennolia.photographer.viewinterface.IViewLaunch;

public class Presenter_Launcher {

    private static final String TAG = Presenter_Launcher.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; each constructor resets it to 0, which makes the
     * delay in sayHello zero.
     */
    private static long WAITING_TIME = 0;

    private IViewLaunch mView;
    private Activity mActivity;
    private static final int FirstEnter = 1;
    private static final int FirstEnterDefaultValue = 0;
    private static final int ANIMATION_END = 2;

    private static final int Logined = 1;
    private static final int NotLogined = 101;

    public Presenter_Launcher(Activity activity, IViewLaunch view) {
        this.mActivity = activity;
        this.mView = view;
        WAITING_TIME = 0;
    }

    public static void enterApp(Context context) {
        // Stores 1 under the key "first_enter".
        PreferencesUtils.putInt(context, "first_enter", FirstEnter);
    }

    public void msgHandled(Message msg) {
        switch (msg.what) {

            //进入主页
            case Logined:
                ToggleAcitivyUtil.toMainListActivity(mActivity, false);
                break;

            //进入登陆页面
            case NotLogined:
                ToggleAcitivyUtil.toLoginActivity(mActivity);
                break;
        }
        // Runs for every message, including an unrecognised what code, so the launcher closes even
        // when no screen was opened.
        mActivity.finish();
    }

    public void sayHello(Handler msgHandle) {
        long uid = IYDUserManager.getUserLoginedUID();
        // A uid of 0 or below is treated as not logged in.
        if (uid > 0) {
            msgHandle.sendEmptyMessageDelayed(Logined, WAITING_TIME);
        } else {
            msgHandle.sendEmptyMessageDelayed(NotLogined, WAITING_TIME);
        }
    }
}
