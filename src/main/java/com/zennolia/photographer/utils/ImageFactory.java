/*
 * Loads, downsamples, rescales, JPEG-compresses and saves bitmaps. getBitmap decodes at full size
 * in RGB_565. The ratio overloads decode in two passes: a bounds-only pass first, then an integer
 * inSampleSize chosen from the longer side. storeImage writes JPEG at quality 80 and is the save
 * step behind ratioFixWidthHight and both ratioAndGenThumb overloads. compressAndGenImage instead
 * lowers quality in steps of 10 until the bytes fit a KB limit. Bitmaps passed in by callers stay
 * theirs, while ratioFixWidthHight and ratioAndGenThumb recycle the bitmaps they create once the
 * file is written.
 */
package com.zennolia.photographer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description:图片相关操作工具方法类
 */
public class ImageFactory {


    //取得bitmap
    public static Bitmap getBitmap(String path) {
        // A fresh Options object is made on every call, so no decode settings carry over between
        // calls.
        BitmapFactory.Options opts = new BitmapFactory.Options();

        // 默认是false，设为true则opt不会申请内存，只会获取opt的size信息
        // 当设为false时需要做好回收工作
        opts.inJustDecodeBounds = false;
        // 让Bitmap内部的Pixel内存表示为“可清除”，内存紧张时，系统会情况此部分内存，然后decode时重新申请内存
        opts.inPurgeable = true;
        // 和inPurgeable配合使用。decode时重新获取内存时将bitmap标记为“shareable”，才可能被回收
        opts.inInputShareable = true;
        // 压缩倍数,采样率,2表示1/2,3代表1/3
        opts.inSampleSize = 1;// 不进行压缩,原比例大小输出
        // RGB_565 uses 2 bytes per pixel and has no alpha channel, so any transparency in the file
        // is lost; decodeFile returns null when the path cannot be decoded.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(path, opts);
    }
    //保存图片到指定位置
    public static boolean storeImage(Bitmap bmp, File imgFile) throws FileNotFoundException {
        // The FileNotFoundException from opening the stream reaches the caller before anything is
        // encoded; an IOException on flush or close is only printed, and the result is still
        // whatever compress returned.
        boolean success = false;
        FileOutputStream fos = new FileOutputStream(imgFile);
        success = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }
    //设置依照图片比例保存
    public static Bitmap ratio(String photoPath, float pixelW,
                               float pixelH) {
        // The first decodeFile, with inJustDecodeBounds true, only fills outWidth and outHeight
        // without allocating pixels, so the sample size can be chosen before the real decode.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 默认是false，设为true则opt不会申请内存，只会获取opt的size信息
        // 当设为false时需要做好回收工作
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;// 减少内存分配

        // 内部会先做一次decode将Options内部的outWidth和outHeight赋值
        BitmapFactory.decodeFile(photoPath, opts);
        // This must go back to false, or the second decodeFile would again return null with only
        // the sizes filled in.
        opts.inJustDecodeBounds = false;

        // 获得当前图片的宽高比
        int w = opts.outWidth;
        int h = opts.outHeight;
        // Only the longer side is checked, against its own limit. Example: 4000x3000 with pixelW
        // 800 gives (int)(4000/800) = 5, and 1080x1920 with pixelH 800 gives (int)2.4 = 2. A
        // landscape image that is too tall but not too wide keeps ratio 1.
        int ratio = 1;

        // 这里假设宽或者高不在设定范围内就进行压缩,如果只设定了一个也ok的
        // 算法是假设大于任何一个边,压缩比率设为边长/设定值
        if (w >= h && w > pixelW) {
            ratio = (int) (opts.outWidth / pixelW);
        } else if (w < h && h > pixelH) {
            ratio = (int) (opts.outHeight / pixelH);
        }
        // Keeps the sample size at 1 or more, for example when the limits passed in are negative.
        if (ratio <= 0)
            // <0的时候也设为1
            ratio = 1;

        // 压缩倍数,采样率,2表示1/2,3代表1/3
        opts.inSampleSize = ratio;

        return BitmapFactory.decodeFile(photoPath, opts);
    }

    /**
     * Scales to exactly pixelW x pixelH and does not keep the aspect ratio. For example, 1000x500
     * scaled to 200x200 gives scaleWidth 0.2 and scaleHeight 0.4, so the picture is stretched; the
     * source is decoded at full size with no sampling first.
     */
    public static boolean ratioFixWidthHight(String photoPath, File outputImgFile, int pixelW,
                                             int pixelH) throws FileNotFoundException {
        // 获得位图的宽高
        Bitmap bm = BitmapFactory.decodeFile(photoPath);
        int width = bm.getWidth();
        int height = bm.getHeight();

        // 计算缩放比例
        float scaleWidth = (float) pixelW / width;
        float scaleHeight = (float) pixelH / height;
        Matrix matrix = new Matrix();// 新建Matrix
        matrix.postScale(scaleWidth, scaleHeight);// 设置Matrix的图片缩放的比例
        // 生成重新恢复大小和比例的新图片，这种用Matrix创建的Bitmap，图片比较清晰。
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        //先回收旧的，释放内存
        if (null != bm && !bm.isRecycled() && bm != newbm) {
            // The source is recycled only after newbm has been created from it, and not when it is newbm.
            bm.recycle();
        }
        //存储图片，并保留返回结果
        boolean res = storeImage(newbm, outputImgFile);
        //再回收当前的，释放内存
        if (null != newbm && !newbm.isRecycled()) {
            // newbm is recycled only after storeImage, because compress still needs its pixels;
            // the result from storeImage is returned afterwards.
            newbm.recycle();
        }
        return res;
    }

    /**
     * 针对Bitmap生成压缩图片
     *
     * @param bitmap
     * @param pixelW
     * @param pixelH
     * @return
     * @throws IOException
     */
    public static Bitmap ratio(Bitmap bitmap, float pixelW,
                               float pixelH) throws IOException {
        // Works on an in-memory JPEG copy rather than on the bitmap itself. The caller's bitmap is
        // never recycled here, and a new, downsampled bitmap is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // The integer division means a recompress at quality 50 happens from 1025 * 1024 =
        // 1,049,600 bytes up; 1,049,599 bytes still counts as 1024 KB and is kept at quality 80.
        if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
        }
        // The bounds-only decodeStream reads through this stream, which is why a second stream
        // over the same bytes is opened below for the real decode.
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 默认是false，设为true则opt不会申请内存，只会获取opt的size信息
        // 当设为false时需要做好回收工作
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;// 减少内存分配

        // 内部会先做一次decode将Options内部的outWidth和outHeight赋值
        BitmapFactory.decodeStream(is, null, opts);
        opts.inJustDecodeBounds = false;

        // 获得当前图片的宽高比
        int w = opts.outWidth;
        int h = opts.outHeight;
        // The sample size is worked out exactly as in ratio(String, float, float); for example, a
        // 3000x2000 JPEG with pixelW 1000 gives inSampleSize 3.
        int ratio = 1;

        // 这里假设宽或者高不在设定范围内就进行压缩,如果只设定了一个也ok的
        // 算法是假设大于任何一个边,压缩比率设为边长/设定值
        if (w >= h && w > pixelW) {
            ratio = (int) (opts.outWidth / pixelW);
        } else if (w < h && h > pixelH) {
            ratio = (int) (opts.outHeight / pixelH);
        }

        if (ratio <= 0)
            // <0的时候也设为1
            ratio = 1;

        // 压缩倍数,采样率,2表示1/2,3代表1/3
        opts.inSampleSize = ratio;
        // 重新生成新的数据流
        InputStream is1 = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the JPEG bytes, which may have been recompressed at quality 50, with the sample
        // size chosen above.
        Bitmap resBitmap = BitmapFactory.decodeStream(is1, null, opts);
        is1.close();
        baos.close();
        return resBitmap;
    }

    //压缩图片到指定大小
    public static void compressAndGenImage(Bitmap image, String outPath, int maxSize)
            throws IOException {
        // maxSize is in KB and quality drops by 10 per pass from 100 down to 0. Because length/1024
        // truncates, maxSize 200 still accepts up to 205,823 bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // scale
        int options = 100;
        // Store the bitmap into output stream(no compress)
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Compress by loop
        while (baos.toByteArray().length / 1024 > maxSize && options > 0) {
            // Clean up os
            baos.reset();
            // interval 10
            options -= 10;
            // The loop stops at quality 0 even if the output is still above maxSize, and then
            // whatever that last encoding produced is written out.
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Generate compressed image file
        FileOutputStream fos = new FileOutputStream(outPath);
        // Example: if quality 100 gives 500 KB and quality 70 gives 180 KB, then with maxSize 200
        // the quality-70 bytes are written. An existing file at outPath is overwritten.
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
        baos.close();
    }

    //压缩到指定大小，并根据需要选择是否删除旧的文件
    public static void compressAndGenImage(String imgPath, String outPath, int maxSize, boolean needsDelete)
            throws IOException {
        // The source is decoded at full size. If decoding, compressing or writing throws, the
        // exception escapes before the delete below, so the original file is kept.
        compressAndGenImage(getBitmap(imgPath), outPath, maxSize);
        // Delete original file
        if (needsDelete) {
            File file = new File(imgPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    //生成缩略图
    public static boolean ratioAndGenThumb(String imgPath, File outputImgFile, float pixelW, float pixelH) throws FileNotFoundException {
        // Downsample, save, then recycle. The boolean from storeImage is passed back unchanged.
        Bitmap bitmap = ratio(imgPath, pixelW, pixelH);
        boolean res = storeImage(bitmap, outputImgFile);

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return res;
    }

    public static void ratioAndGenThumb(String photoPath, File outputImgFile,
                                        float pixelW, float pixelH, boolean needsDelete)
            throws FileNotFoundException {
        Bitmap bitmap = ratio(photoPath, pixelW, pixelH);
        // The result of storeImage is dropped here, so the source is still deleted when
        // needsDelete is true even if compress returned false; only an exception from storeImage
        // stops the delete.
        storeImage(bitmap, outputImgFile);

        // 判断原文件是否存在,存在则删除
        if (needsDelete) {
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }
        }

        // Recycled last, after both the save and the optional delete.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
