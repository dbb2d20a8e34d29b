/*
 * Loads a network image into an ImageView through ViewsUtil.showNetworkImg, passing the one
 * default resource as both of its drawable arguments.
 */
package com.zennolia.photographer.utils;

import android.widget.ImageView;

import com.zennolia.photographer.R;

/**
 * 网络图片显示，交给 ViewsUtil 的 Glide 加载
 */
public class ImageUtils {

    private ImageUtils() {
    }

    public static void showImgViaNet(ImageView imageView, String url) {
        // With no default given, bg_loading_default is used.
        showImgViaNet(imageView, url, R.mipmap.bg_loading_default);
    }

    public static void showImgViaNet(ImageView imageView, String url, int defaultImgRes) {
        ViewsUtil.showNetworkImg(imageView, url, defaultImgRes, defaultImgRes);
    }
}
