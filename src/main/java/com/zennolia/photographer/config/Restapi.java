/*
 * Builds the server endpoint addresses the app calls, each by joining a base URL with a path. It
 * also names the query parameters and the separators used to assemble request strings. The base
 * URL is read once from a system property, with a fixed default, when the URL interface is first
 * initialized. Every Json endpoint is computed from it when Json is first initialized, so setting
 * the property after that has no effect on them.
 */
package com.zennolia.photographer.config;

/**
 * className：Restapi
 */
public class Restapi {
    public static final String TAG = "Restapi";
    /**
     * 网络请求的域名
     */
    public static interface URL {
        // 可由系统属性 restapi.base_url 改写（运行与测试指向本机的替身服务）
        String BASE_URL = System.getProperty("restapi.base_url", "https://api.upload-service.example/");
    }

    /**
     * Appends the trimmed path to the base unchanged, e.g. " /a/b " becomes base plus "/a/b". A
     * null path throws NullPointerException.
     */
    public static String getAbsoluteUrl(String url) {
        return (URL.BASE_URL + url.trim());
    }

    /**
     * Holds the query-parameter names and the ?, = and & separators for building query strings
     * such as ?uid=1&type=0. The Favourite_TYPE_ ints are codes 0 to 3 for four favourite kinds.
     */
    public static interface Params {
        public static final String visit_uid = "visit_uid";
        public static final String uid = "uid";
        public static final String type = "type";
        public static final String activity_id = "activity_id";
        public static final String index = "index";
        public static final String size = "size";
        public static final String media_type = "media_type";

        public static final String and = "&";
        public static final String equal = "=";
        public static final String join = "?";
        public static final int Favourite_TYPE_Activity = 0;// 收藏
        public static final int Favourite_TYPE_Topic = 1;// 话题
        public static final int Favourite_TYPE_Topic_Detail = 2;// 话题详情
        public static final int Favourite_TYPE_User = 3;// 用户
    }


    /**
     * Each entry is a full address fixed at first use of this interface. The video MD5 checks sit
     * under two different path prefixes, so they are separate endpoints.
     */
    public static interface Json {
            public static final String PhoneNumLogin = getAbsoluteUrl("/yundong/yd_photog/user_login");// 手机号密码登录
            public static final String PhoneNumLoginByCode = getAbsoluteUrl("/yundong/yd_user/loginByCode.json");// 手机号验证码登录
            public static final String getSMSCode = getAbsoluteUrl("/yundong/smsVerificationCode/getCode.json");// 获取短信验证码
            public static final String getPatchca = getAbsoluteUrl("/yundong/tool/getPatchca.json");// 获取图形验证码图片
            public static final String getUpdateHelper  = getAbsoluteUrl("/yundong/tool/getPhotographerUpdateHelper.json");//获取升级文件

            public static final String raceListWithUid = getAbsoluteUrl("/yundong/yd_photog/match_list");//根据用户id返回赛事列表
            public static final String GetUserUploadData = getAbsoluteUrl("/yundong/yd_user/getUserUploadPhotoList.json");//获取用户已经上传过的照片


            public static final String GetUserDaxieList = getAbsoluteUrl("/yundong/yd_user/getUserPhotoListByType.json");// 获取该用户所有打标照片

            public static final String URL_UPLOAD_CHECK_PIC_MD5 = getAbsoluteUrl("/yundong/yd/upload/checkMd5.json"); //根据照片的 md5 获取服务器返回的资源信息。

            public static final String URL_UPLOAD_CHECK_PIC_MD5V2 = getAbsoluteUrl("/yundong/yd/upload/checkVideoMd5V2.json"); //视频 MD5 请求地址

            public static final String GetOverplusStorageSpace = getAbsoluteUrl("/yundong/yd_user/getOverplusStorageSpace.json");// 获取用户的存储空间

            public static final String URL_UPLOAD_CHECK_VIDEO_MD5  = getAbsoluteUrl("/yundong/video/checkVideoMd5.json"); //根据视频的 md5 获取服务器返回的视频资源信息。
    }

}
