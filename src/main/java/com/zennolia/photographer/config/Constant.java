/*
 * Defines the shared string keys, broadcast action names and intent extra names that the app's
 * screens and services use to find stored upload and device state and to signal each other. It
 * also holds a few storage keys and one server status code. A sender and its receiver match only
 * when they use the same value. Changing a value cuts off anything stored or sent under the old
 * one.
 */
package com.zennolia.photographer.config;

/**
 * Every member is a compile-time constant, so its value is copied into each class that reads it.
 */
public class Constant {

	/**
	 * PKEY开始
	 **/
	public static final String PKEY_USB_DEVICE_CONNECT_STATUS = "pkey_usb_device_connect_status";//KEY 表示USB设备连接状态
	public static final String PKEY_CURRENT_SYNC_MODE = "pkey_current_sync_mode";//KEY 表示当前同步模式-自动上传或者手动选择上传
	public static final String PKEY_CURRENT_PERFORMANCE_MODE = "pkey_current_performance_mode";//KEY 表示当前跑步状态-进行中、已经停止
	public static final String PKEY_CURRENT_UPLOAD_ACTIVITY_ID = "pkey_current_upload_activity_id";//KEY 当前进行中的运动ID
	public static final String PKEY_CURRENT_UPLOAD_ACTIVITY_NAME = "pkey_current_upload_activity_name";//KEY 当前进行中的运动名称
	public static final String PKEY_CURRENT_UPLOAD_FOLDER_PATH = "pkey_current_upload_folder_path";//KEY 当前上传的文件夹目录
	public static final String PKEY_CURRENT_UPLOAD_NUMBER = "pkey_current_upload_number";//KEY 当前上传成功个数
	public static final String PKEY_CURRENT_UPLOAD_TOTAL_NUMBER = "pkey_current_upload_total_number";//KEY 当前需要上传的照片总数
	public static final String PKEY_CURRENT_UPLOAD_FAILED_NUMBER = "pkey_current_upload_failed_number";//KEY 当前上传失败个数
	public static final String PKEY_CURRENT_UPLOAD_LOG = "pkey_current_upload_log";//KEY 当前上传日志
	public static final String PKEY_DEVICE_DETACHED_TIME = "pkey_device_detached_time";//KEY 表示USB设备从操作界面断开的时间
	public static final String PKEY_IMAGE_CHECK_TYPE = "pkey_image_check_type";//KEY 表示操作界面响应图片文件状态
	public static final String PKEY_VIDEO_CHECK_TYPE = "pkey_video_check_type";//KEY 表示操作界面响应视频文件状态
	public static final String PKEY_SUPPORT_LOCAL_UPDATE = "pkey_support_local_update";//KEY 是否支持从本地文件夹上传照片
	public static final String PKEY_SUPPORT_LOCAL_UPDATE_PATH = "pkey_support_local_update_path";//KEY 支持从本地文件夹上传照片路径
	public static final String PKEY_THREAD_NUMBER_UPLOAD_PHOTO = "pkey_thread_number_upload_photo";//KEY 上传线程数
	/**
	 * Unlike the other PKEY_ values, this one has no pkey_ prefix; data saved under it is found
	 * only by this exact string.
	 */
	public static final String PKEY_AYD_UPLOAD_TYPE = "ayd_upload_type";//KEY 上传类型
	/**
	 * PKEY结束
	 **/

	/**
	 * action开始
	 **/
	public static final String ACTION_CONNECT_STATUS_CHANGE = "action_connect_status_change";//说明MTP或相机设备状态改变，需要开启/移除定时扫描服务
	public static final String ACTION_USB_PERMISSION = "action_usb_permission";//usb权限
	public static final String ACTION_USB_PERMISSION_PERMIT = "action_usb_permission_permit";//usb权限打开
	public static final String ACTION_SCAN_STORAGE_FILE = "action_scan_storage_fle";//扫描APP对应的手机文件
	public static final String ACTION_ADD_USB_SYNC_PHOTO = "action_add_usb_sync_photo";//上传列表添加
	public static final String ACTION_BEGIN_USB_SYNC_PHOTO = "action_begin_usb_sync_photo";//检测开始上传动作
	public static final String ACTION_BEGIN_LOCAL_SYNC_PHOTO = "action_begin_local_sync_photo";//检测开始从本地文件上传动作
	public static final String ACTION_UPLOAD_LOCAL_SYNC_PHOTO = "action_upload_local_sync_photo";//正式开始从本地文件上传
	public static final String ACTION_STOP_USB_SYNC_PHOTO = "action_stop_usb_sync_photo";//上传停止动作
	public static final String ACTION_STOP_LOCAL_SYNC_PHOTO = "action_stop_local_sync_photo";//从本地文件停止上传动作
	public static final String ACTION_SHOW_CHOOSE_CONTINUE_MODE = "action_show_choose_continue_mode";//接收广播进行连拍模式的选择
	public static final String ACTION_SHOW_MTP_DEVICE_CRASH = "action_show_mtp_device_crash";//MTP未取下
	public static final String ACTION_RUN_COPY_PHOTO_SERVICE = "action_run_copy_photo_service";//启动拷贝功能
	/**
	 * action结束
	 **/

	public static final String APP_ID_BUGLY = "YOUR_BUGLY_APP_ID"; //Bugly 的 APPID

	/** 服务类传递参数开始 **/
	public static final String EXTRA_CONNECT_STATUS = "extra_connect_status";
	/** 服务类传递参数结束 **/

	/**
	 * 用户可用存储空间
	 */
	public static final String KEY_OVERPLUS = "OverplusStorageSpace";

	/**
	 * Two distinct keys for two full states, one for memory alone and one for everything; their
	 * different strings keep the two states apart.
	 */
	public static final String KEY_FULL_OF_MEMORY = "full_of_memory";
	public static final String KEY_FULL_OF_ALL = "full_of_all";

	/**
	 * This is an int rather than a key string: it is compared against a number in the server's
	 * reply, not used as a lookup key.
	 */
	public static final int STATUS_CHECKMD5_HQ_UPLOADED = 1;//服务器返回的照片已上传高清标记

}
