/*
 * Scales a photo or topic image so it keeps its original aspect ratio at a new size. Dimensions
 * come from the model's getWidth and getHeight. A null model gives 0.
 */
package com.zennolia.photographer.utils;

import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.model.TopicInfoBean;

public class Tools {

  //传进来的图片原尺寸和现在的尺寸比例，得到适合的图片宽度
  public static float getPhotoWidth(Photo photo, float presentHegith) {
    if (photo == null) {
      return 0;
    }
    double originalPicWidth = photo.getWidth();
    double originalPicheight = photo.getHeight();
    LogCus.d("getPhotoWidth", "width>>>" + originalPicWidth + ";;;;;height>>>" + originalPicheight);
    // Width = original width × target height ÷ original height; e.g. 4000×3000 at height 300 gives
    // 400. A zero original height yields Infinity or NaN rather than an exception.
    float photoCopyWidth = ((float) originalPicWidth * presentHegith) / (float) originalPicheight;
    return photoCopyWidth;
  }

  public static float getPhotoWidth(TopicInfoBean topicInfoBean, float presentHegith) {
    if (topicInfoBean == null) {
      return 0;
    }
    double originalPicWidth = topicInfoBean.getWidth();
    double originalPicheight = topicInfoBean.getHeight();
    LogCus.d("getPhotoWidth", "width>>>" + originalPicWidth + ";;;;;height>>>" + originalPicheight);
    float photoCopyWidth = ((float) originalPicWidth * presentHegith) / (float) originalPicheight;
    return photoCopyWidth;
  }

  //传进来的图片原尺寸和现在的尺寸比例，得到适合的图片高度
  public static float getPhotoHeight(Photo photo, float presentHegith) {
    if (photo == null) {
      return 0;
    }
    double originalPicWidth = photo.getWidth();
    double originalPicheight = photo.getHeight();
    // Height = original height × the passed size ÷ original width; e.g. 4000×3000 with 400 gives
    // 300.
    float photoCopyHeight = ((float) originalPicheight * presentHegith) / (float) originalPicWidth;
    return photoCopyHeight;
  }


}
