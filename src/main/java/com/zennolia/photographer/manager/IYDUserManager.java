/*
 * Keeps the logged-in photographer as a JSON string in preferences under one key and mirrors its
 * uid into the app object. Saving writes the string, then the uid; logout blanks that key plus the
 * storage-space entry and resets the uid to DefaultUid. The static getters re-parse the stored
 * string on each call, so they see only what was last saved or cleared.
 */
package com.zennolia.photographer.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.model.Photographer;
import com.zennolia.photographer.utils.JsonUtil;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.StringUtils;

/**
 * 摄影师用户管理
 * <ol>
 * <li>保存/读取登录用户信息</li>
 * <li>退出登录</li>
 * </ol>
 */
public class IYDUserManager extends AParser {
    private static final String TAG = "IYDUserManager";
    /**
     * Uid reported when nothing is stored, and the value set on the app at logout.
     */
    public static final long DefaultUid = 0;

    public IYDUserManager(){
        super();
    }

    /**
     * 摄影师信息解析成功时保存用户信息
     *
     * @param photographer 摄影师信息
     * @return 信息不为空时返回true
     */
    public boolean isInfoParseSuccessed(Photographer photographer) {
        if (photographer != null) {
            LogCus.d(TAG, "photographer>>>" + photographer.getResult().getName());
            // Saving happens here, so a successful parse also logs the user in.
            saveUserInfo(photographer, IYDApp.getContext());
            LogCus.dWithMethod(TAG, String.valueOf(photographer));
            return true;
        } else {
            return false;
        }
    }


    /**
     * 保存登录信息
     */
    protected static void saveUserInfo(Photographer photographer, Context context) {
        if (photographer == null || context == null) {
            return;
        }
        // The whole Photographer is serialized, so later reads rebuild the full object from this
        // string.
        PreferencesUtils.putString(context, "user_info_logined",
                JsonUtil.toJsonObj(photographer));
        IYDApp.setUid(photographer.getResult().getUid());
    }

    /**
     * 退出登录
     */
    public static void logout() {
        PreferencesUtils.putString(IYDApp.getContext(),
                "user_info_logined", StringUtils.empty());
        PreferencesUtils.putString(IYDApp.getContext(), "OverplusStorageSpace", "");
        IYDApp.setUid(DefaultUid);
    }

    /**
     * 获取登录用户的登陆uid，若未登陆，则uid为IYDUserManager.DefaultUid
     */
    public static long getUserLoginedUID() {
        String userinfo = PreferencesUtils.getString(IYDApp.getContext(),
                "user_info_logined", StringUtils.empty());
        // An empty string, as written by logout, counts as not logged in; for example, right after
        // logout this returns 0.
        if (!TextUtils.isEmpty(userinfo)) {
            Photographer photographer = JsonUtil.jsonToObj(userinfo,
                    Photographer.class);
            return photographer.getResult().getUid();
        }
        return DefaultUid;
    }

    /**
     * 获取登录用户的登陆用户名
     */
    public static String getUserName() {
        String userinfo = PreferencesUtils.getString(IYDApp.getContext(),
                "user_info_logined", StringUtils.empty());
        if (!TextUtils.isEmpty(userinfo)) {
            Photographer photographer = JsonUtil.jsonToObj(userinfo,
                    Photographer.class);
            return photographer.getResult().getName();
        }
        // Fallback name returned when no user is stored.
        return "未登陆";
    }
}
