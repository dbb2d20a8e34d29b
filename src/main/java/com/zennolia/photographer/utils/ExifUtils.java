/*
 * Copies four EXIF tags (image length, width, orientation and original date-time) from one image
 * file into another and saves them in the output file; read or write failures propagate to the
 * caller as exceptions.
 */
package com.zennolia.photographer.utils;

import android.media.ExifInterface;

/**
 * exif 工具类
 */
public class ExifUtils {

	public static final String TAG = "ExifUtils";

	/**
	 * 保存/更新exif信息
	 * 
	 * @param filePathInput
	 * @param filePathOutput
	 */
	public static void saveExif(String filePathInput, String filePathOutput) throws Exception {
		// Both files are opened before copying, so the output image must already exist when this
		// runs.
		ExifInterface exifOld = new ExifInterface(filePathInput);
		ExifInterface exifNew = new ExifInterface(filePathOutput);
		// 复制旧的 EXIF tags
		exifNew.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, exifOld.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
		exifNew.setAttribute(ExifInterface.TAG_ORIENTATION, exifOld.getAttribute(ExifInterface.TAG_ORIENTATION));
		exifNew.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, exifOld.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
		exifNew.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, exifOld.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
		// 将新的设置写入到输出文件里
		exifNew.saveAttributes();
	}

	
	
}
