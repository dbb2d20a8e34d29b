/*
 * Photo file helpers: generateHQPhoto reads the image size from EXIF and has ImageFactory write a
 * scaled copy into the upload temp dir under a generateFileName name. It then copies EXIF tags
 * with ExifUtils; other methods delete trees and sum folder sizes.
 */
package com.zennolia.photographer.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.zennolia.photographer.IYDApp;

import java.io.File;
import java.util.UUID;

public class FileUtils {

    /**
     * Returns a scaled copy named with a jpg extension in the upload temp dir, with EXIF copied,
     * or null on any failure, including missing size tags. uploadType 1 forces a 1920 px limit.
     */
    public static File generateHQPhoto(String url, int uploadType, int drop_px) {
        try {
            ExifInterface exif = new ExifInterface(url);
            exif.getAttribute(ExifInterface.TAG_DATETIME);
            Integer l = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            Integer w = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            int fixHeight = l;
            if (uploadType == 1) {
                drop_px = 1920;
            }

            // 按长边缩放到 drop_px 以内，保持宽高比
            if (w >= l && w > drop_px) {
                fixHeight = l * drop_px / w;
                w = drop_px;
            } else if (l > w && l > drop_px) {
                w = w * drop_px / l;
                fixHeight = drop_px;
            }
            String[] imagetypes = url.split("\\.");
            String imageType = imagetypes[imagetypes.length - 1];
            File hqPhoto = new File(IYDApp.getIydUploadTempDir(), FileUtils.generateFileName("jpg"));
            ImageFactory.ratioFixWidthHight(url, hqPhoto, w, fixHeight);
            ExifUtils.saveExif(url, hqPhoto.getAbsolutePath());
            return hqPhoto;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * Children go first, so a directory is deleted only once emptied. The entry named
	 * notDelFileName survives, and so does every directory above it, since File.delete fails on a
	 * non-empty directory. An empty name deletes nothing.
	 */
	public static void delSubDirAndFile(File file, String notDelFileName) {
        if (TextUtils.isEmpty(notDelFileName)) {
            return;
        }
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File tempFile : files) {
				delSubDirAndFile(tempFile, notDelFileName);
			}
		}
        if (!notDelFileName.equals(file.getName())) {
            file.delete();
        }
	}

	public static void addLogToFile(String error) {
	}

	/**
	 * The name is current millis, an underscore, a random UUID with dashes turned into
	 * underscores, a dot and the extension.
	 */
	public static String generateFileName(String imageType) {
		String uuid = UUID.randomUUID().toString();
		return System.currentTimeMillis() + "_" + uuid.replaceAll("-", "_") + "." + imageType;
	}

	/**
	 * 取得文件夹大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(File f) throws Exception {
		long size = 0;
		try {
			File[] fList = f.listFiles();
			for (int i = 0; i < fList.length; i++) {
				if (fList[i].isDirectory()) {
					size = size + getFolderSize(fList[i]);
				} else {
					size = size + fList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

    /**
     * 递归删除文件夹
     * @param dir
     * @return
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
	}
}
