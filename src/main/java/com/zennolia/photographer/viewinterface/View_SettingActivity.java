/*
 * Callbacks for the settings screen: show a toast, and receive the storage space response as an
 * UploadWatermarkBean.
 */
package com.zennolia.photographer.viewinterface;

import com.zennolia.photographer.model.UploadWatermarkBean;

public interface View_SettingActivity {

    /**
     * 显示toast
     *
     * @param info
     */
    void showToast(String info);

    /**
     * 存储空间
     * @param response
     */
    void getOverplusStorageSpace(UploadWatermarkBean response);
}
