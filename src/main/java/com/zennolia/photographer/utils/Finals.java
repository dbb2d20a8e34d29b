/*
 * Holds compile-time constants shared by the app: a success status value, three fetch modes, two
 * debug switches, two delay values, and many string keys grouped by the comments above them.
 * StatusOK and FETCH_INIT are both 0, so a bare 0 cannot tell which constant it came from.
 * IS_DEBUG is copied into LogCus, where it gates every logging call. Because these are static
 * final primitives and strings, the compiler copies their values into the classes that use them,
 * so changing one means rebuilding those classes too.
 */
package com.zennolia.photographer.utils;

/**
 * Description:常量
 */
public class Finals {

    /** 服务器http数据返回,成功的条件下约定的状态码res.status常量 */
    public static final int StatusOK = 0;

    /** 初始加载 */
    public static final int FETCH_INIT = 0;
    /** 下拉重新加载 */
    public static final int FETCH_RELOAD = 1;
    /** 继续加载，目前用于上滑 */
    public static final int FETCH_LOAD_MORE = 2;

    /** 是否为开发调试阶段 非调试阶段时禁用掉一些打印和一些自动测试方法 */
    public static final boolean IS_DEBUG = false;

    /** 网络访问时的来回延迟允许的时间常量 */
    public static final int HIGH_PERFORMANCE_DELAY = 10;
    /**
     * Twice HIGH_PERFORMANCE_DELAY; no unit is attached to either value here.
     */
    public static final int LOW_PERFORMANCE_DELAY = 20;

    /** 请求参数常用键值 */
    public static final String OSSAccessKeyId = "OSSAccessKeyId";
    /**
     * Each key's string equals its field name, so renaming a field in code leaves the key
     * unchanged, but editing the string changes it for every user.
     */
    public static final String Signature = "Signature";
    public static final String policy = "policy";
    public static final String callback = "callback";
    public static final String key = "key";
    public static final String md5 = "md5";
    public static final String md5_simple = "md5_simple";
    public static final String dir = "dir";
    public static final String host = "host";
    public static final String success_action_status = "success_action_status";
    public static final String expire = "expire";
    public static final String accessid = "accessid";
    public static final String token = "token";


    /** http请求返回数据常用键值 */
    public static final String status = "status";
    /**
     * The value of the status key is what StatusOK, 0, is compared with for success.
     */
    public static final String code = "code";
    public static final String msg = "msg";
    public static final String result = "result";

    /** 用户信息中sp,http**键值常量 */
    public static final String uid = "uid";
    public static final String uuid = "uuid";
    public static final String pwd = "pwd";
    public static final String user = "user";
    public static final String likeMeUserList = "likeMeUserList";
    public static final String socialUserList = "socialUserList";
    public static final String photoList = "photoList";
    public static final String photoSum = "photoSum";
    public static final String mark = "mark";
    public static final String passwd = "passwd";
    public static final String patchca = "patchca";
    public static final String tel = "tel";
    public static final String size = "size";
    public static final String portalList = "portalList";
    public static final String is_origin = "is_origin";
    public static final String source = "source";
    public static final String album_type = "album_type";
    public static final String activity_id = "activity_id";
    public static final String gps_latitude = "gps_latitude";
    public static final String gps_longitude = "gps_longitude";
    public static final String gps_time = "gps_time";
    public static final String is_primary = "is_primary";

    /** 未曾筛选上传片源位置 */
    public static final int SELECT_UPLOAD_POSITION_NOT_INIT = -1;

    public static final String index = "index"; //onActivityResult()回调中代表requestCode的键值

    /**
     * Not grouped under any of the comments above.
     */
    public static final String picStatus = "picStatus";

    /** 是否没有用服务器图片下载并检验过的图片 是true,不是false **/
    public static final boolean IS_DEBUG_FOR_GET_DIFF_MD5 = false;

}
