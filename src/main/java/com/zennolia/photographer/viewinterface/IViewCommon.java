/*
 * Callbacks a screen implements to show toast messages and to show or hide a progress bar.
 */
package com.zennolia.photographer.viewinterface;

public interface IViewCommon {

    /**
     * 显示toast
     *
     * @param info
     */
    void showToast(String info);

    /**
     * 显示progessbar
     */
    void showProgressbar();

    /**
     * 隐藏progessbar
     */
    void hideProgressbar();
}
