/*
 * Application subclass that stores itself as a static context in onCreate and holds process-wide
 * static state: the current upload folder name, upload flags, the photo list and a cached user id.
 * onCreate clears the upload temp cache, starts crash reporting, resets the stored USB connection
 * flag and suppresses the hidden-API warning dialog. The temp-directory helpers resolve folders
 * under the external cache directory, keyed by iYundongPhotoPath. When SDCardUtil reports no card,
 * they return null or do nothing.
 */
package com.zennolia.photographer;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.oss.OSS;
import com.baidu.location.LocationClientOption;
import com.tencent.bugly.crashreport.CrashReport;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.service.LocationService;
import com.zennolia.photographer.utils.FileUtils;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.SDCardUtil;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IYDApp extends Application {

	private static final String TAG = IYDApp.class.getSimpleName();
	private static Context mContext;

	public Vibrator mVibrator;
	private static final double EARTH_RADIUS = 6378137.0; // 地球半径
	public static LocationService locationService;
	private static LocationClientOption option;
	public static int frequence = 5000;
	public static int nitification_id = 250;
	public static double oldLongitude = 0;
	public static double oldLatitude = 0;
	public static double newLongitude;
	public static double newLatitude;
	public static boolean isOption = false;
	private static final int LOGGER_METHOD_LAYER_COUNT = 4;

	public static OSS oss;


	/**
	 * 当前上传图片的路径 iYundongPhotoPath
	 */
	public static String iYundongPhotoPath = "";
	/**
	 * 阿里oss完成标记
	 */
	public static  boolean iscomplete=true;


	public static HomePageModel M_CURRENT_UPLOAD;
	public static int M_CURRENT_UPLOAD_POS;

	public static List<Photo> photos = new ArrayList<>();

	public static Context getContext() {
		return mContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, lets classes in secondary dex files load
		// before any other app code runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come first, because clearIydUploadTempDir and every getContext caller,
		// including the DAO singleton, read mContext.
		mContext = this;

		clearIydUploadTempDir();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// Each process start resets the stored connection status to false.
		PreferencesUtils.putBoolean(getContext(), "pkey_usb_device_connect_status", false);

		// 关闭 Android P 的隐藏 API 警告弹窗
		closeAndroidPDialog();

	}

	/**
	 * The first block only looks up PackageParser$Package's String constructor and makes it
	 * accessible. The second sets mHiddenApiWarningShown to true on the current ActivityThread, so
	 * the platform treats the warning as already shown. A failure in either block only prints the
	 * stack trace.
	 */
	private void closeAndroidPDialog() {
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * With upload mode HQ_RAW, activity name "A" and iYundongPhotoPath "x", this resolves to
	 * <externalCache>/PIC/A/x; any other mode gives <externalCache>/PIC/x. A missing directory is
	 * created, and an existing one is emptied through FileUtils before it is returned.
	 */
	public static File getIydUploadTempDir() {
		if (!SDCardUtil.isSDCardExist()) {
			return null;
		}
		File cacheDir;
		int CURRENT_UPLOAD_MODE = PreferencesUtils.getInt(getContext(), "pkey_support_local_update",AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
		if (CURRENT_UPLOAD_MODE == AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE) {
			String CURRENT_UPLOAD_ACTIVITY_NAME = PreferencesUtils.getString(getContext(), "pkey_current_upload_activity_name","NULL_NAME");
			cacheDir = new File(mContext.getExternalCacheDir().toString() + "/PIC/"+ CURRENT_UPLOAD_ACTIVITY_NAME, iYundongPhotoPath);
		}else {
			cacheDir = new File(mContext.getExternalCacheDir().toString()+"/PIC/", iYundongPhotoPath);
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}else {
			FileUtils.delSubDirAndFile(cacheDir, iYundongPhotoPath);
		}
		return cacheDir;
	}

	/**
	 * Unlike getIydUploadTempDir, this uses the cache root without the PIC segment.
	 */
	public static void clearIydUploadTempDir() {
		if (!SDCardUtil.isSDCardExist()) {
			return;
		}

		File cacheDir = new File(mContext.getExternalCacheDir().toString(), iYundongPhotoPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}else {
			deleteFile(cacheDir);
		}
	}

	public static File initUpLoadDir(){
		if (!SDCardUtil.isSDCardExist()) {
			return null;
		}
		// Returns the first direct child whose name equals iYundongPhotoPath, file or directory,
		// or null if none matches.
		for(File file:mContext.getExternalCacheDir().listFiles()){
			if(iYundongPhotoPath.equals(file.getName())){
				return file;
			}
		}
		return null;
	}

	/**
	 * Recursion deletes only files, so the directory tree itself remains. The result of each
	 * delete is ignored.
	 */
	private static void deleteFile(File file) {
		if(file.isDirectory()) {
			File[] fileList=file.listFiles();
			for(File f:fileList) {
				deleteFile(f);
			}
		}else {
			file.delete();
		}
	}

	public static long getUid() {
		// Any value below 1 counts as unset, so the id is re-read from IYDUserManager on every
		// call until a positive id comes back. Calling setUid(0) forces that reload.
		if (uid < 1) {
			uid =IYDUserManager.getUserLoginedUID();
		}
		return uid;
	}

	public static void setUid(long uid) {
		IYDApp.uid = uid;
	}

	private static long uid = 0;
}
