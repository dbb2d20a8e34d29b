/*
 * Queries and walks external storage and turns file lists into Photo objects. The storage checks
 * read Environment state and StatFs block counts. The recursive walkers list a directory depth
 * first and return plain files, differing in whether hidden files are kept, while deleteAllFiels
 * removes files but leaves the folder tree in place. removeDuplicate works with the static
 * UnDuplicatedSet, which remembers every path it has returned, so it filters repeats across calls
 * for the life of the process, not just within one list.
 */
package com.zennolia.photographer.utils;

import android.os.Environment;
import android.os.StatFs;
import android.os.UserHandle;

import com.zennolia.photographer.model.Photo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SDCardUtil {


    /**
     * Grows with each removeDuplicate call; nothing in this class removes entries, so a path
     * returned once is skipped by every later call.
     */
    public  static Set<String> UnDuplicatedSet=new HashSet<>();

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     * @return
     */
    public static boolean isSDCardExist(){
        // Only MEDIA_MOUNTED counts, so storage mounted read-only or absent gives false.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            return true;
        }
        return false;
    }


    /**
     * 获取SD卡剩余空间
     * @return
     */
    public static long getSDFreeSize(){
        //取得SD卡文件路径
        File sdcardpath = Environment.getExternalStorageDirectory();
        // The longs are multiplied before dividing, and integer division truncates to whole MB:
        // 262144 available blocks of 4096 bytes make 1073741824 bytes, or 1024 MB.
        StatFs sf = new StatFs(sdcardpath.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (freeBlocks * blockSize)/1024 /1024 ; //单位MB
    }

    /**
     * 获取SD卡总大小
     * @return
     */
    public static long getSDAllSize(){
        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // Same arithmetic as getSDFreeSize, but over all blocks, giving the total size in MB.
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //获取所有数据块数
        long allBlocks = sf.getBlockCount();
        //返回SD卡大小
        return (allBlocks * blockSize)/1024 /1024; //单位MB
    }


    /**
     * 获取SD卡根目录路径
     * @return
     */
    public static String getSDPath(){
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        File sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取SD卡根目录
            return sdDir.toString();
        }
        // Returns null when storage is not mounted, so callers must check before building paths
        // from it.
        return null;
    }


    /**
     * 获得一个真实存在的外部sd卡路径
     * Get physical external file path.
     * return The path of removable external storage, or an empty string.
     */
    public static String getPhysicalExternalFilePathAboveM(){
        try {
            // Reaches a hidden framework class by reflection; a missing class or method or an
            // access failure is caught below and yields "".
            Class<?> clazz = Class.forName("android.os.Environment$UserEnvironment");
            Constructor<?> userEnvironmentConstructor = clazz.getDeclaredConstructor(int.class);
            Method getExternalDirsMethod = clazz.getDeclaredMethod("getExternalDirs");
            getExternalDirsMethod.setAccessible(true);
            Method myUserIdMethod = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            myUserIdMethod.setAccessible(true);
            // myUserId is static, so the object passed as receiver is ignored.
            int myUserId = (Integer) myUserIdMethod.invoke(UserHandle.class);
            Object userEnvironmentObject = userEnvironmentConstructor.newInstance(myUserId);
            File[] files = (File[]) getExternalDirsMethod.invoke(userEnvironmentObject);
            // Returns the first removable directory in the order the framework lists them; if none
            // is removable, the method falls through to "".
            for (int i = 0; i < files.length; i++) {
                if (Environment.isExternalStorageRemovable(files[i])) {
                    return files[i].getPath();
                }
            }
        } catch (Exception e) {
            LogCus.e("getPhysicalExternalFilePathAboveM", e.getMessage());
        }
        return "";
    }


    /**
     * 递归遍历该目录下面所有的文件，得到所有的文件path
     * @param dir
     * @return
     */
    public static List<File> getAllFilesPath(File dir){
        List<File> list=new ArrayList<File>();
        // listFiles returns null for a non-directory or an unreadable folder, which yields an
        // empty list.
        File[] fs = dir.listFiles();
        if (fs!=null){
            for (File file:fs) {
                if (file!=null){
                    // Directories are always descended, even when hidden; only hidden plain files
                    // are dropped.
                    if (file.isDirectory()){  //是文件夹
                        list.addAll(getAllFilesPath(file));
                    }else {
                        if (!file.isHidden()){  //在Android中当.开头的一个文件命名时，可以认为这个文件是一个隐藏的文件。在Android系统中如果这个文件存在，默认不会显示出来。
                            list.add(file);
                        }
                    }
                }
            }
        }
        return list;
    }
    /**
     * 主要是针对自动上传目录下面的文件
     * @param dir
     * @return
     */
    public static List<File> getAllAutoUploadFilesPath(File dir){
        List<File> list=new ArrayList<File>();
        File[] fs = dir.listFiles();
        if (fs!=null){
            for (File file:fs) {
                if (file!=null){
                    if (file.isDirectory()){  //是文件夹
                        list.addAll(getAllAutoUploadFilesPath(file));
                    }else {
                        // Unlike getAllFilesPath, hidden files are kept here.
                        list.add(file);
                    }
                }
            }
        }
        return list;
    }


    /**
     * 递归遍历该目录下面所有的文件，得到所有的文件path
     * @param dir
     * @return
     */
    public static List<File> getAllFiels(File dir){
        List<File> list=new ArrayList<File>();
        File[] fs = dir.listFiles();
        if (fs!=null){
            for (File file:fs) {
                // Same traversal as getAllAutoUploadFilesPath, keeping hidden files.
                if (file.isDirectory()){  //是文件夹
                    list.addAll(getAllFiels(file));
                }else {
                    list.add(file);
                }
            }
        }

        return list;
    }


    /**
     * 递归删除该目录下面所有的文件
     * @param dir
     * @return
     */
    public static void deleteAllFiels(File dir){
        File[] fs = dir.listFiles();

        LogCus.d("文件总共个数为"+(fs == null ? 0 : fs.length));
        if (fs!=null){
            for (File file:fs) {
                if (file.isDirectory()){  //是文件夹
                    deleteAllFiels(file);
                }else {
                    // Only plain files are deleted and the result is ignored; the directories
                    // themselves, dir included, remain.
                    file.delete();
                }
            }
            LogCus.d("文件删除完成。。。。");
        }

    }


    /**
     * 根据路径删除文件或文件夹
     * @param file
     */
    public static void deleteFiel(File file){
        // A null or missing file does nothing.
        if (file==null || !file.exists()){
            return;
        }
        // A folder is deleted with everything in it.
        FileUtils.deleteDir(file);

    }


    /**
     * 去除重复路径
     * @param listFile
     * @return
     */
    public static ArrayList<Photo> removeDuplicate(List<File> listFile) {
        // Null or empty input returns null, while input whose files are all filtered out returns
        // an empty list.
        if (listFile == null || listFile.isEmpty()) {
            return null;
        }
        // The LinkedHashSet keeps the input order.
        Set<String> set = new LinkedHashSet<>();
        ArrayList<Photo> materialList = new ArrayList<>();
        for (File file : listFile) {
            // Directories, missing files and paths already in UnDuplicatedSet are skipped, and
            // adding each path there at once also drops repeats within one list. For example, a
            // first call with a, b, a yields a, b, and a later call with b, c yields only c.
            if (file.isFile() && file.exists()&&!UnDuplicatedSet.contains(file.getAbsolutePath())) {
                String path=file.getAbsolutePath() ;
                set.add(path);
                UnDuplicatedSet.add(path);
            }
        }
        for (String path : set) {
            materialList.add(new Photo(path));
        }
        return materialList;
    }

}
