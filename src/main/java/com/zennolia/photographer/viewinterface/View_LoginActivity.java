package com.zennolia.photographer.viewinterface;

/**
 * LoginActivity's implementation posts showImag and toast work to the UI thread itself.
 */
public interface View_LoginActivity {

    /**
     * 显示toast
     *
     * @param info
     */
    void showToast(String info);
    /**
     * 验证码
     * @param url
     */
    void showImag(String url);

    /**
     * 显示progessbar
     */
    void showProgressbar();

    /**
     * 隐藏progessbar
     */
    void hideProgressbar();

    /**
     * 获取短信验证码
     *
     */

   void getSMSCode();

    /**
     * 获取验证码
     */
    void getCaptchaCode();

    /**
     * 登录
     */
    void loginUsePhoneNum();



}
