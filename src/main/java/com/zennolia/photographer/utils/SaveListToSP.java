/*
 * Stores flags for each path, plus one activity id, in separate SharedPreferences files opened in
 * private mode. The upload-sample and select-all flags each live in their own file keyed by the
 * path string, so only an exact string match finds a flag; "/a/b" and "/a/b/" are separate
 * entries. Writes use commit(), which saves synchronously on the calling thread, and its success
 * result is ignored.
 */
package com.zennolia.photographer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveListToSP {
    /**
     * 上传样本
     * @param mContext
     * @param path
     * @return
     */
    public static boolean getIsUpLoadSample(Context mContext,String path) {
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("isUploadSample", Context.MODE_PRIVATE);
        // A path never saved reads as false.
        boolean isUploadSample=sharedPreferences.getBoolean(path,false);
        return isUploadSample;
    }

    public static void saveIsUpLoadSample(Context mContext,boolean isUploadSample,String path) {
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("isUploadSample", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(path,isUploadSample);
        // commit() blocks until the value is written, so it is on disk when this method returns.
        editor.commit();
    }
    //是否全部选中
    public static boolean getSelectAll(Context mContext,String path) {
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("isSelectAll", Context.MODE_PRIVATE);
        boolean isSelectAll=sharedPreferences.getBoolean(path,false);
        return isSelectAll;
    }

    public static void saveIsSelectAll(Context mContext,boolean isSelectAll,String path) {
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("isSelectAll", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(path,isSelectAll);
        editor.commit();
    }
    //拍摄纪录的活动id
    public static String getActivityId(Context mContext) {
        SharedPreferences sharedPreferences=mContext.getSharedPreferences("activity_id", Context.MODE_PRIVATE);
        // Returns StringUtils.empty() until an id has been saved.
        return  sharedPreferences.getString("activity_id", StringUtils.empty());
    }

    public static void saveActivityId(Context mContext,String id) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("activity_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("activity_id", id);
        edit.commit();

    }
}
