/*
 * Builds and shows dialogs from layouts: a two-button confirm, one-button notices, and a
 * storage-full prompt that can lead to a phone call. Each show method stores its dialog in the
 * single static okDialog, which the button handlers and hideAialog dismiss, so only the most
 * recent dialog is reachable through it. Each method sizes the window to the display width, which
 * needs the context to be an Activity because of the cast. The storage prompt chains into the
 * two-button dialog, whose confirm handler goes through initPlayPhoto to place the call.
 */
package com.zennolia.photographer.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennolia.photographer.R;

public class Dialogutils {
	/**
	 * Each show method overwrites this reference without dismissing the dialog it held before.
	 */
	public static Dialog okDialog;

	
	/**
	 * Confirm callback for the one-button dialog, called after that dialog has been dismissed.
	 */
	public static interface OnDialogClickListener {
		public void onConfirmClick();

	}

	/**
	 * The right button dismisses and then forwards the tap to listener, which may be null; the
	 * left button only dismisses.
	 */
	public static void showTwoStageDialog(final Context context, String promptMsg, String negativeText, String affirmativeText, final View.OnClickListener listener) {

		okDialog = new Dialog(context, R.style.dialog);
		okDialog.setContentView(R.layout.dialog_ok_cancel_two_stage);
		Window window = okDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wl.width = metrics.widthPixels;
		window.setGravity(Gravity.CENTER);
		TextView prompt_message = (TextView) okDialog.findViewById(R.id.prompt_message);
		TextView left_text = (TextView) okDialog.findViewById(R.id.left_text);
		TextView right_text = (TextView) okDialog.findViewById(R.id.right_text);
		prompt_message.setText(promptMsg);
		left_text.setText(negativeText);
		right_text.setText(affirmativeText);
		right_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (okDialog != null) {
					okDialog.dismiss();
				}
				if (listener != null) {
					listener.onClick(view);
				}
			}
		});
		// 取消按钮监听
		left_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okDialog != null) {
					okDialog.dismiss();
				}
			}
		});
		okDialog.show();
	}
	
	
	/**
	 * Touches outside close this dialog. A null or empty promptMsg hides the title view; otherwise
	 * the title is shown with that text.
	 */
	public static void showOneStageDialog(final Context context, String promptMsg, String details, String ok_text) {

		okDialog = new Dialog(context, R.style.dialog);
		okDialog.setContentView(R.layout.dialog_ok_one_stage);
		okDialog.setCanceledOnTouchOutside(true);

		Window window = okDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wl.width = metrics.widthPixels;
		window.setGravity(Gravity.CENTER);
		TextView mTvTitle = (TextView) okDialog.findViewById(R.id.prompt_title);
		TextView mTvContent = (TextView) okDialog.findViewById(R.id.prompt_message);
		TextView mTvBtnOk = (TextView) okDialog.findViewById(R.id.tv_button);
		
		if (TextUtils.isEmpty(promptMsg)) {
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(promptMsg);
		}

		mTvContent.setText(details);
		mTvBtnOk.setText(ok_text);
		mTvBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (okDialog != null) {
					okDialog.dismiss();
				}

			}
		});
		okDialog.show();
	}

	/**
	 * Unlike the version without a listener, outside touches don't close this dialog; listener
	 * runs only from the button, after dismissal.
	 */
	public static void showOneStageDialog(final Context context, String promptMsg, String details, String ok_text, final OnDialogClickListener listener) {

		okDialog = new Dialog(context, R.style.dialog);
		okDialog.setContentView(R.layout.dialog_ok_one_stage);
		okDialog.setCanceledOnTouchOutside(false);

		Window window = okDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wl.width = metrics.widthPixels;
		window.setGravity(Gravity.CENTER);
		TextView mTvTitle = (TextView) okDialog.findViewById(R.id.prompt_title);
		TextView mTvContent = (TextView) okDialog.findViewById(R.id.prompt_message);
		TextView mTvBtnOk = (TextView) okDialog.findViewById(R.id.tv_button);

		if (TextUtils.isEmpty(promptMsg)) {
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(promptMsg);
		}

		mTvContent.setText(details);
		mTvBtnOk.setText(ok_text);
		mTvBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okDialog != null) {
					okDialog.dismiss();
				}
				if (listener != null) {
					listener.onConfirmClick();
				}
			}
		});
		okDialog.show();
	}

	/**
	 * A null context returns without showing anything. A storageSpacePercent of 90 or more
	 * switches the bar to the other drawable, so 89 keeps seekber_bager and 90 uses
	 * seekber_vip_bager.
	 */
	public static void showFullStorageDialog(final Context context, int storageSpacePercent, String spaceText, String info, final String tel, View.OnClickListener cancel_listener){
		if(context == null) return ;
		
		okDialog = new Dialog(context, R.style.dialog);
		okDialog.setContentView(R.layout.dialog_full_storage);
		okDialog.setCanceledOnTouchOutside(false);
		
		Window window = okDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		wl.width = metrics.widthPixels;
		window.setGravity(Gravity.CENTER);
		
		ProgressBar fullStorageSB = (ProgressBar) okDialog.findViewById(R.id.full_storage_sb);
		fullStorageSB.setProgress(storageSpacePercent);
		if(storageSpacePercent >= 90){
			fullStorageSB.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekber_vip_bager));
		}else{
			fullStorageSB.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekber_bager));
		}
		TextView fullStorageTV = (TextView) okDialog.findViewById(R.id.full_storage_tv);
		fullStorageTV.setText(spaceText);
		TextView fullStorageInforTV = (TextView) okDialog.findViewById(R.id.full_storage_infor_tv);
		// Two ideographic spaces indent the first line of info, as is usual in Chinese text.
		fullStorageInforTV.setText("\u3000\u3000" + info);
		TextView cancel_tv = (TextView) okDialog.findViewById(R.id.cancel_tv);
		// Only cancel_listener is attached here, so the dialog closes on cancel only if that
		// listener dismisses it, for example through hideAialog.
		cancel_tv.setOnClickListener(cancel_listener);
		
		TextView contactCloudMovementTV = (TextView) okDialog.findViewById(R.id.open_member_tv);
		contactCloudMovementTV.setText("联系示例公司");
		contactCloudMovementTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The storage dialog must be dismissed here because showTwoStageDialog is about to
				// overwrite okDialog, after which it could no longer be reached.
				hideAialog();
				
				showTwoStageDialog(context, "是否拨打示例公司电话：" + tel,"取消","拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						initPlayPhoto(context, tel);
						
						if (okDialog != null) {
							okDialog.dismiss();
						}
					}

				});
			}
		
		});
		if (!okDialog.isShowing()) {
			okDialog.show();
		}
	}

	/**
	 * Places the call only when CALL_PHONE is already granted. If a rationale should be shown, it
	 * toasts and opens this app's settings page. Otherwise it requests the permission with request
	 * code 1, which the Activity's onRequestPermissionsResult receives, and no call is made on
	 * that tap.
	 */
	private static void initPlayPhoto(Context context,String tel){
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.CALL_PHONE)){
				Toast.makeText(context,"请授权！",Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", context.getPackageName(), null);
				intent.setData(uri);
				context.startActivity(intent);
			} else {
				ActivityCompat.requestPermissions((Activity) context,
						new String[]{Manifest.permission.CALL_PHONE}, 1);
			}
		}else {
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
			context.startActivity(intent);
		}
	}

	/**
	 * Dismisses only the dialog okDialog currently points to; older dialogs it replaced are
	 * untouched.
	 */
	public static void hideAialog() {
		if(okDialog != null)
			okDialog.dismiss();
	}
}
