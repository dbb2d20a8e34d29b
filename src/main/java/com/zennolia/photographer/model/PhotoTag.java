/*
 * Holds one tag placed on a photo: its type, name, position in image pixels and the same position
 * as a fraction of the image size. The constructor stores the image size and direction, and
 * changePosition keeps the pixel and fractional coordinates in step by dividing by that stored
 * size.
 */
package com.zennolia.photographer.model;

import com.zennolia.photographer.widget.tag.TagView;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Helper class for the Photo Tag feature.
 */

public class PhotoTag implements Serializable {

    public static final String TAG = "PhotoTag";

    // 3 for normal type, 4 for people type.
    public int tag_type = TYPE_NORMAL;
    public int tag_uid = -1;
    public String tag_name;
    public float location_x;// 0~1之前，相对座标
    public float location_y;// 0~1之前，相对座标

    public float mPosX; //左边的x
    public float mPosY; //上边的y
    public float mImageWidth;
    public float mImageHeight;

    public int orientation;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
    public static final int TYPE_NORMAL = 3;
    public static final int TYPE_PEOPLE = 4;

    public int mTagIconRes;
    public int mTagAnimRes;

    public PhotoTag() {
    }

    /**
     * Takes orientation from dir.value; the position stays at 0 until changePosition is called.
     */
    public PhotoTag(int imageWidth, int imageHeight, TagView.Direction dir, String tagName) {
        this.mImageHeight = imageHeight;
        this.mImageWidth = imageWidth;
        this.orientation = dir.value;
        this.tag_name = tagName;
    }

    public void changePosition(float x, float y) {
        mPosX = x;
        // A zero image width skips the update and leaves location_x at its previous value; for
        // example, x = 150 on a width of 300 gives 0.5.
        if (mImageWidth != 0) location_x = mPosX / mImageWidth;
        mPosY = y;
        if (mImageHeight != 0) location_y = mPosY / mImageHeight;
    }

}
