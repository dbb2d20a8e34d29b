/*
 * Callbacks a view implements to receive a user's uploaded photos: a count per media type, the
 * photo list itself, or notice that there are none.
 */
package com.zennolia.photographer.views.baseview;

import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.viewinterface.IViewCommon;

import java.util.ArrayList;

public interface View_UserUploadPic extends IViewCommon {
    /**
     * 照片数目
     * @param num
     * @param media_type
     */
    void photoSum(int num, int media_type);

    /**
     * 展示数据
     * @param photos
     */
    void showUploadData(ArrayList<Photo> photos);

    /**
     * 无数据
     */
    void noUploadData();

}
