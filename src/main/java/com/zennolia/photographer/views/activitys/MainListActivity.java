/*
 * Hosts the main screen: three RaceListFragment pages in a ViewPager, plus a WebView that shows
 * logged-in account pages, with the tab views wired in initListener switching between them.
 * onCreate binds the views, builds the pages, attaches the click listeners and runs initView,
 * which queues a delayed handler message and checks external storage access by Android version; it
 * then enlarges the CursorWindow size and starts an update check. A click sets view_index, picks a
 * pager page or a WebView route, and may call onPageSelected directly to recolour the tabs; ids 3
 * to 5 are used only for the WebView tabs. onKeyDown reads view_index to decide whether back first
 * moves through WebView history or goes straight to the double-press exit.
 */
package com.zennolia.photographer.views.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorWindow;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shelwee.update.UpdateHelper;
import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.R;
import com.zennolia.photographer.adapter.RaceActivityListAdapter;
import com.zennolia.photographer.config.Restapi;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.manager.mtpsyncphoto.MTPSyncPhotoManager;
import com.zennolia.photographer.presenters.Presenter_Launcher;
import com.zennolia.photographer.presenters.Presenter_SettingActivity;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.utils.ToggleAcitivyUtil;
import com.zennolia.photographer.views.baseview.BaseActivity;
import com.zennolia.photographer.views.fragment.RaceListFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainListActivity extends BaseActivity
  implements View.OnClickListener, ViewPager.OnPageChangeListener {
  /**
   * Intent extra read in onCreate; when it is true, the delayed handler message leads to
   * Presenter_Launcher.enterApp.
   */
  public static final String KEY_FLAG_IS_FIRST_LOGIN = "key_is_frist";
  private static final String TAG = MainListActivity.class.getSimpleName();
  /**
   * Filled with the 26 letters 'a' to 'z' when Finals.IS_DEBUG_FOR_GET_DIFF_MD5 is set; it is
   * static, so it keeps its content across instances, and the isEmpty check in initView prevents a
   * second fill.
   */
  public static ArrayList<Character> arrayListAlphable = new ArrayList<>();
  /**
   * The message code the handler matches; initView posts it 500 ms after startup.
   */
  private static final int MSG_SHOW_SYNC_MODE = 17;
  private static final int REQUEST_EXTERNAL_STORAGE = 1;
  /**
   * Requested together under REQUEST_EXTERNAL_STORAGE above API 23 and below API 30, when write
   * access has not been granted.
   */
  private static String[] PERMISSIONS_STORAGE = {
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  @BindView(R.id.ibn_setting) ImageButton ibn_setting;
  @BindView(R.id.view_tv_logout) WebView webView;
  @BindView(R.id.race_activity_viewpager) ViewPager raceActivityViewpager;
  @BindView(R.id.my_center) TextView my_center;
  @BindView(R.id.my_center_select) View my_center_select;
  @BindView(R.id.my_bills) TextView my_bills;
  @BindView(R.id.my_bills_select) View my_bills_select;
  @BindView(R.id.tv_logout) TextView tv_logout;
  @BindView(R.id.tv_logout_select) View tv_logout_select;
  @BindView(R.id.activity_test) TextView activityTest;
  @BindView(R.id.activity_test_select) View activityTestSelect;
  @BindView(R.id.activity_tv) TextView activityTv;
  @BindView(R.id.activity_tv_select) View activityTvSelect;
  @BindView(R.id.race_tv) TextView raceTv;
  @BindView(R.id.race_tv_select) View raceTvSelect;
  private Presenter_SettingActivity mPresenter;
  private FragmentManager mFragmentManager;
  private List<Fragment> fragmentContainter = new ArrayList<>();
  /**
   * Only used to open the pager on page 0; nothing in this class changes it.
   */
  private int mCurrentItem = 0;
  private boolean isFirstEnter;
  private RaceActivityListAdapter mAdapter;
  /**
   * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
   * exits.
   */
  private long mExitTime = 0;
  /**
   * Which area is in front: 1 for the pager tabs, and 0, 2 and 3 for the WebView tabs. onKeyDown
   * reads it to decide whether back may step through WebView history first. It starts at 0, so
   * before any tab is clicked, back goes through the WebView branch.
   */
  private int view_index = 0;
  /**
   * The single storage-permission dialog; checkPermission dismisses any earlier one before
   * replacing it, and onDestroy dismisses it.
   */
  private AlertDialog dialog;
  /**
   * Created without a Looper argument, so it runs on the thread that creates the activity;
   * MSG_SHOW_SYNC_MODE leads to initSyncModeDialog.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (MSG_SHOW_SYNC_MODE == msg.what) {
        initSyncModeDialog(false);
      }
    }
  };
  /**
   * Set true by checkPermission when storage access is already granted, or on API 23 and below; it
   * stays false while a dialog is asking for access.
   */
  private boolean havePermission = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_race_activity_list);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Must follow setContentView so the @BindView ids can be found; initData, initListener and
    // initView all use these fields, so they have to come after it.
    ButterKnife.bind(this);

    // Defaults to false when the extra is absent.
    isFirstEnter = getIntent().getBooleanExtra(KEY_FLAG_IS_FIRST_LOGIN, false);
    initData();
    initListener();
    initView();

    fix();


    new UpdateHelper.Builder(this)
      .checkUrl(Restapi.Json.getUpdateHelper)
      .isAutoInstall(false)
      .build().check();
  }

  /**
   * Enlarges the CursorWindow size through reflection.
   */
  public void fix() {
    try {
      // Writes the private static sCursorWindowSize by reflection, so CursorWindows created later
      // get 100 * 1024 * 1024 = 104857600 bytes. Any failure, such as the field not existing or
      // access being refused, is printed and ignored, which leaves the default size in place.
      Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
      field.setAccessible(true);
      field.set(null, 100 * 1024 * 1024); //the 100MB is the new size
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initView() {
    if (handler != null) {
      // Posting with a 500 ms delay instead of calling initSyncModeDialog directly makes it run
      // only after onCreate has returned.
      handler.sendEmptyMessageDelayed(MSG_SHOW_SYNC_MODE, 500);
    }

    checkPermission();

    // Debug-only setup, guarded so that repeated onCreate calls don't append the letters twice.
    if (Finals.IS_DEBUG_FOR_GET_DIFF_MD5 && arrayListAlphable.isEmpty()) {
      char c = 'a';
      for (; c <= 'z'; c++) {
        arrayListAlphable.add(c);
      }
    }
  }

  private void checkPermission() {
    LogCus.i("my test sdpath",
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        .getAbsolutePath() + File.separator + "android_manual.db");
    LogCus.i("my test sdpath 图片目录",
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
    // Chooses one of three paths by API level. API 30 and up needs all-files access, checked with
    // isExternalStorageManager. API 24 to 29 checks the WRITE_EXTERNAL_STORAGE runtime permission.
    // API 23 and below is treated as already granted.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      //SDK_INT是30
      // 先判断有没有权限
      if (Environment.isExternalStorageManager()) {
        havePermission = true;
        LogCus.i("swyLog", "Android 11以上，当前已有权限");
      } else {
        // Dismisses a dialog left from an earlier call, so only one is on screen at a time.
        if (dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
        dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请开启文件访问权限，否则无法正常使用本应用！")
          .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
              // Opens the system screen for all-files access; nothing waits for a result here, so
              // havePermission stays false after this.
              Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
              startActivity(intent);
            }
          }).create();
        dialog.show();
      }
    } else if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
      // 先判断有没有权限
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
        if (dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
        // Unlike the API 30 dialog, this one has no cancel button; accepting requests both the
        // read and write permissions with request code REQUEST_EXTERNAL_STORAGE.
        dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请开启文件访问权限，否则无法正常使用本应用！")
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
              ActivityCompat.requestPermissions(MainListActivity.this, PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE);
            }
          }).create();
        dialog.show();
      } else {
        havePermission = true;
        LogCus.i("swyLog", "Android 6.0以上，11以下，当前已有权限");
      }
    } else {
      havePermission = true;
      LogCus.i("swyLog", "Android 6.0以下，已获取权限");
    }
  }

  private void getPermission2() {
    int permission1 = ContextCompat.checkSelfPermission(getApplicationContext(),
      Manifest.permission.READ_EXTERNAL_STORAGE);
    int permission2 = ContextCompat.checkSelfPermission(getApplicationContext(),
      Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permission1 != PackageManager.PERMISSION_GRANTED
      || permission2 != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE},
        1000);
    }
  }

  private void initData() {
    // The add order fixes the pager indices used elsewhere: TAG_RACE at 0, TAG_ACTIVITY at 1 and
    // TAG_ACTIVITEST at 2. These match the setCurrentItem calls in onClick and positions 0 to 2 in
    // onPageSelected.
    fragmentContainter.add(RaceListFragment.newInstance(RaceListFragment.TAG_RACE, ""));
    fragmentContainter.add(RaceListFragment.newInstance(RaceListFragment.TAG_ACTIVITY, ""));
    fragmentContainter.add(RaceListFragment.newInstance(RaceListFragment.TAG_ACTIVITEST, ""));
    mFragmentManager = getSupportFragmentManager();
    mAdapter = new RaceActivityListAdapter(mFragmentManager, fragmentContainter);
    raceActivityViewpager.setAdapter(mAdapter);
    // Registers this activity as the page listener, so a swipe also calls onPageSelected with 0 to
    // 2.
    raceActivityViewpager.setOnPageChangeListener(this);
    raceActivityViewpager.setCurrentItem(mCurrentItem);
    raceActivityViewpager.setVisibility(View.VISIBLE);
  }

  private void initListener() {
    // Every listener is this activity; onClick dispatches on the view id.
    raceTv.setOnClickListener(this);
    activityTv.setOnClickListener(this);
    tv_logout.setOnClickListener(this);
    ibn_setting.setOnClickListener(this);
    activityTest.setOnClickListener(this);
    webView.setOnClickListener(this);
    my_bills.setOnClickListener(this);
    my_center.setOnClickListener(this);
  }

  private void initSyncModeDialog(boolean cancelable) {
    // Reached only through the delayed handler message, and it hands off to
    // Presenter_Launcher.enterApp only when the activity was started with KEY_FLAG_IS_FIRST_LOGIN
    // set to true.
    if (isFirstEnter) {
      Presenter_Launcher.enterApp(this);
    }
  }

  @Override public void onClick(View v) {
    // Each tab case sets view_index before switching views. Pager tabs hide the WebView and select
    // a page. WebView tabs load a route by number and then call onPageSelected with an id above 2,
    // which only recolours the tabs because the pager has no such pages.
    switch (v.getId()) {
      case R.id.activity_test:
        view_index = 1;
        webView.setVisibility(View.INVISIBLE);
        raceActivityViewpager.setVisibility(View.VISIBLE);
        raceActivityViewpager.setCurrentItem(2);
        break;
      case R.id.activity_tv:
        view_index = 1;
        webView.setVisibility(View.INVISIBLE);
        raceActivityViewpager.setVisibility(View.VISIBLE);
        raceActivityViewpager.setCurrentItem(1);
        break;

      case R.id.ibn_setting:       //"设置"点击事件
        ToggleAcitivyUtil.toSettingActivity(MainListActivity.this);
        break;
      case R.id.my_bills:
        view_index = 2;
        // The route and tab numbers differ in each case: logout loads route 1 and colours tab 3,
        // center loads 2 and colours 5, and bills loads 3 and colours 4.
        showWebView(3);
        onPageSelected(4);
        break;
      case R.id.my_center:
        view_index = 3;
        showWebView(2);
        onPageSelected(5);
        break;

      case R.id.race_tv:
        view_index = 1;
        webView.setVisibility(View.INVISIBLE);
        raceActivityViewpager.setVisibility(View.VISIBLE);
        raceActivityViewpager.setCurrentItem(0);
        // Called directly because setCurrentItem notifies the listener only when the page actually
        // changes; when returning from a WebView tab with the pager still on page 0, the race tab
        // would otherwise not be recoloured.
        onPageSelected(0);
        break;

      case R.id.tv_logout:
        view_index = 0;
        showWebView(1);
        onPageSelected(3);
        break;
    }
  }

  //加载网页
  private void showWebView(int position) {
    // Hides the pager and reapplies all WebView settings on every call. It then picks a base
    // address from Finals.IS_DEBUG and loads one route chosen by position, appending the logged-in
    // uid as a query parameter. Any position other than 1 to 3 shows the WebView without loading
    // anything new.
    raceActivityViewpager.setVisibility(View.INVISIBLE);
    // 用webView加载显示
    webView.setVisibility(View.VISIBLE);
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    WebSettings webSettings = webView.getSettings();
    // 打开Js 支持
    webSettings.setJavaScriptEnabled(true);
    // 支持缩放
    webSettings.setSupportZoom(true);
    // 自动加载图片
    webSettings.setLoadsImagesAutomatically(true);
    // 支持宽视口
    webSettings.setUseWideViewPort(true);
    // 将页面缩放至适合webView的大小
    webSettings.setLoadWithOverviewMode(true);
    // 启用内置缩放
    webSettings.setBuiltInZoomControls(true);
    // 隐藏缩放控件
    webSettings.setDisplayZoomControls(false);
    webSettings.setSupportZoom(true);
    webSettings.setJavaScriptEnabled(true);
    // For example, with uid 42 and position 3, the loaded route ends in /#/bills?Type=APP&uid=42.
    long uid = IYDUserManager.getUserLoginedUID();
    String url = "";
    if (Finals.IS_DEBUG) {
      url = "http://m.staging.example:1080";
    } else {
      url = "https://m.app.example";
    }
    if (position == 1) {
      webView.loadUrl(url + "/#/ActivityRegistration?Type=APP&uid=" + uid);
    } else if (position == 2) {
      webView.loadUrl(url + "/#/uploadAppPgCenter?Type=APP&uid=" + uid);
    } else if (position == 3) {
      webView.loadUrl(url + "/#/bills?Type=APP&uid=" + uid);
    }
  }

  private void showAlertDialog() {
    Dialogutils.showTwoStageDialog(this, "确定要退出登陆吗?", "取消", "确定", new View.OnClickListener() {
      @Override public void onClick(View v) {
        IYDUserManager.logout();
        showLoginAcvity();
        finish();
      }
    });
  }

  protected void setMsgStopTheplayer() {
  }

  private int indexCurrentSetting;

  /**
   * 设置图片读取模式
   *
   * @param isCancelable 是否可以点击空白区域取消dialog
   */
  private void showSyncModeDialog(boolean isCancelable) {
    indexCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(),
      "pkey_current_sync_mode",
      1);

    final String[] items =
      new String[] { "读取相机中全部照片", "读取新拍摄的照片" };

    AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this);
    builder.setTitle("设置图片同步模式");
    builder.setSingleChoiceItems(items, indexCurrentSetting, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        indexCurrentSetting = which;
      }
    });

    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {

        //设置模式时清除重复上传
        IYDApp.clearIydUploadTempDir();

        if (indexCurrentSetting == 1) {
          PreferencesUtils.putInt(IYDApp.getContext(),
            "pkey_current_sync_mode",
            1);
        } else {
          PreferencesUtils.putInt(IYDApp.getContext(),
            "pkey_current_sync_mode",
            0);
        }

        if (PreferencesUtils.getBoolean(IYDApp.getContext(),
          "pkey_usb_device_connect_status", false)) {
          // 重新连接MTP设备
          if (!MTPSyncPhotoManager.isUsbMassStorage) {
            new Thread(new Runnable() {
              @Override public void run() {
                MTPSyncPhotoManager.getInstance(IYDApp.getContext()).detachDevice();
                MTPSyncPhotoManager.getInstance(IYDApp.getContext()).connectMTPDevice();
              }
            }).start();
          }
        }
      }
    });
    builder.create()
      .setCanceledOnTouchOutside(isCancelable);
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    //安卓返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // With the WebView in front, back first steps through its history; the double-press exit
      // applies only when no history is left, or when the pager tabs are showing.
      if (view_index == 0 || view_index == 2 || view_index == 3) {
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          // For example, with mExitTime 0, a press at 10000 ms shows the toast and stores 10000. A
          // second press at 11500 is 1500 ms later, not over 2000, so the app exits; a press at
          // 12500 would show the toast again.
          if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.show(MainListActivity.this, "再按一次退出程序");
            mExitTime = System.currentTimeMillis();
          } else {
            LogCus.d("退出應用、、、、、、、");
            // Stops the app-wide location service if one exists, then finishes the activity and
            // ends the whole process with System.exit(0).
            if (IYDApp.locationService != null) {
              IYDApp.locationService.stop();
            }
            finish();
            System.exit(0);
          }
        }
      } else {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
          ToastUtils.show(MainListActivity.this, "再按一次退出程序");
          mExitTime = System.currentTimeMillis();
        } else {
          LogCus.d("退出應用、、、、、、、");
          if (IYDApp.locationService != null) {
            IYDApp.locationService.stop();
          }
          finish();
          System.exit(0);
        }
      }
      // Back is always consumed here, so the default handling never finishes the activity by
      // itself.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void showLoginAcvity() {
    Intent intent = new Intent(this, LoginActivity.class);
    startActivity(intent);
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override public void onPageSelected(int position) {
    // Positions 0 to 2 come from the pager, and 3 to 5 are WebView tab ids passed in from onClick.
    // Each branch turns the chosen tab gold with its underline visible, and sets the other tabs it
    // lists to white with their underlines hidden.
    if (position == 0) {

      raceTv.setTextColor(getResources().getColor(R.color.gold_tv));
      raceTvSelect.setVisibility(View.VISIBLE);

      my_center.setTextColor(getResources().getColor(R.color.white));
      my_center_select.setVisibility(View.INVISIBLE);
      my_bills.setTextColor(getResources().getColor(R.color.white));
      my_bills_select.setVisibility(View.INVISIBLE);
      tv_logout.setTextColor(getResources().getColor(R.color.white));
      tv_logout_select.setVisibility(View.INVISIBLE);
      activityTv.setTextColor(getResources().getColor(R.color.white));
      activityTvSelect.setVisibility(View.INVISIBLE);
      activityTest.setTextColor(getResources().getColor(R.color.white));
      activityTestSelect.setVisibility(View.INVISIBLE);
    } else if (position == 1) {
      activityTv.setTextColor(getResources().getColor(R.color.gold_tv));
      activityTvSelect.setVisibility(View.VISIBLE);

      raceTv.setTextColor(getResources().getColor(R.color.white));
      raceTvSelect.setVisibility(View.INVISIBLE);

      activityTest.setTextColor(getResources().getColor(R.color.white));
      activityTestSelect.setVisibility(View.INVISIBLE);
    } else if (position == 2) {
      activityTv.setTextColor(getResources().getColor(R.color.white));
      activityTvSelect.setVisibility(View.INVISIBLE);

      raceTv.setTextColor(getResources().getColor(R.color.white));
      raceTvSelect.setVisibility(View.INVISIBLE);

      activityTest.setTextColor(getResources().getColor(R.color.gold_tv));
      activityTestSelect.setVisibility(View.VISIBLE);
    } else if (position == 3) {
      activityTv.setTextColor(getResources().getColor(R.color.white));
      activityTvSelect.setVisibility(View.INVISIBLE);
      raceTv.setTextColor(getResources().getColor(R.color.white));
      raceTvSelect.setVisibility(View.INVISIBLE);

      my_center.setTextColor(getResources().getColor(R.color.white));
      my_center_select.setVisibility(View.INVISIBLE);
      my_bills.setTextColor(getResources().getColor(R.color.white));
      my_bills_select.setVisibility(View.INVISIBLE);

      tv_logout.setTextColor(getResources().getColor(R.color.gold_tv));
      tv_logout_select.setVisibility(View.VISIBLE);
    } else if (position == 4) {
      activityTv.setTextColor(getResources().getColor(R.color.white));
      activityTvSelect.setVisibility(View.INVISIBLE);

      raceTv.setTextColor(getResources().getColor(R.color.white));
      raceTvSelect.setVisibility(View.INVISIBLE);

      my_center.setTextColor(getResources().getColor(R.color.white));
      my_center_select.setVisibility(View.INVISIBLE);
      tv_logout.setTextColor(getResources().getColor(R.color.white));
      tv_logout_select.setVisibility(View.INVISIBLE);
      my_bills.setTextColor(getResources().getColor(R.color.gold_tv));
      my_bills_select.setVisibility(View.VISIBLE);
    } else if (position == 5) {
      activityTv.setTextColor(getResources().getColor(R.color.white));
      activityTvSelect.setVisibility(View.INVISIBLE);

      raceTv.setTextColor(getResources().getColor(R.color.white));
      raceTvSelect.setVisibility(View.INVISIBLE);

      my_bills.setTextColor(getResources().getColor(R.color.white));
      my_bills_select.setVisibility(View.INVISIBLE);
      tv_logout.setTextColor(getResources().getColor(R.color.white));
      tv_logout_select.setVisibility(View.INVISIBLE);
      my_center.setTextColor(getResources().getColor(R.color.gold_tv));
      my_center_select.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onPageScrollStateChanged(int state) {
    // Prints ViewPager's integer scroll state to standard output with no newline.
    System.out.print(state);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Removes every pending message and callback, so a delayed MSG_SHOW_SYNC_MODE cannot reach a
    // destroyed activity; the permission dialog is dismissed so its window does not outlive the
    // activity.
    handler.removeCallbacksAndMessages(null);
    if (dialog != null) {
      dialog.dismiss();
    }
  }
}
