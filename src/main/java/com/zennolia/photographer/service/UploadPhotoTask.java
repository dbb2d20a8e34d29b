/*
 * Uploads one local photo or video for an activity. It picks the file to send: the source itself
 * in raw and video modes, or a generated high-quality (HQ) copy otherwise. It then asks the
 * server, by MD5, whether the file is already stored, and for matching statuses posts a multipart
 * form to the storage host named in that reply. run() drives getTokenAndUploadImage, whose
 * response callback chooses between uploadImageToOss and uploadVideoToOss; most outcomes end in
 * uploadPhotoSuccess or uploadPhotoFail, which notify the listeners and remove a generated HQ
 * copy. The field is_origin, set before the check request, is shared state those two helpers read
 * to decide that deletion, and progress goes to shared preferences and a local upload record that
 * later runs consult to skip duplicates.
 */
package com.zennolia.photographer.service;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.zennolia.photographer.DB.dao.PhotoShortInfoDao;
import com.zennolia.photographer.DB.table.PhotoShortInfo;
import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.config.Constant;
import com.zennolia.photographer.config.Restapi;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.model.OssCheckMd5Bean;
import com.zennolia.photographer.model.UploadWatermarkBean;
import com.zennolia.photographer.presenters.Presenter_SettingActivity;
import com.zennolia.photographer.utils.Crc32Util;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.FileUtils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.JsonUtil;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.MD5Utils;
import com.zennolia.photographer.utils.OkHttpClientSingle;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.RequestUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.views.activitys.AutoUploadPhotoActivity;
import com.zennolia.photographer.views.activitys.MainListActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One instance handles one file; the constructor only captures inputs and settings, and all file
 * and network work starts in run().
 */
public class UploadPhotoTask extends Thread {
    String TAG = UploadPhotoTask.class.getSimpleName();
    /**
     * Passed through to the local upload record; both upload methods require it to be non-empty
     * and otherwise fail with "Paras Null".
     */
    String catalogue;
    String mFilePath;
    String mFileName;
    HomePageModel homePageModel;
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    /**
     * 1 when the source file itself is sent, 0 when a generated HQ copy is sent.
     * uploadPhotoSuccess and uploadPhotoFail delete the sent file only when it is 0, so it must be
     * assigned before they receive a real file. It keeps its default 0 for the "Path Null"
     * failure, where no file is passed.
     */
    int is_origin;
    int index = 0;
    OnUploadPhotoListener onUploadPhotoListener;
    OnCheckMd5Listener onCheckMd5Listener;
    /**
     * Upload mode read from preferences; it decides source versus HQ copy, whether CRC is
     * computed, which check endpoint and HTTP client are used, and whether the video path runs.
     */
    int isSupportLocalUpdate;
    /**
     * indexCurrentSetting 0 enables skipping files that already have an upload record;
     * indexVideoCurrentSetting selects video handling in uploadVideoToOss: 0 and 3 may transcode,
     * 2 reports orientation -2, any other value reports -1.
     */
    int indexCurrentSetting, indexVideoCurrentSetting;
    DecimalFormat df = new DecimalFormat("#0.00");
    String aydUploadUUID;//唯一标识，用于判断是否已上传过

    private Presenter_SettingActivity mPresenter;

    String USER_UID = "user_vip_uid";

    JSONObject json_meta;

    /**
     * Settings are read once here, so preference changes made after construction do not affect
     * this task. aydUploadUUID together with the origin path keys the duplicate lookup.
     */
    public UploadPhotoTask(String catalogue, String filePath, String fileName,
                           HomePageModel homePageModel, OnUploadPhotoListener onUploadPhotoListener,
                           OnCheckMd5Listener onCheckMd5Listener, String aydUploadUUID, JSONObject json_meta) {
        this.json_meta = json_meta;
        this.catalogue = catalogue;
        this.mFilePath = filePath;
        this.mFileName = fileName;
        this.homePageModel = homePageModel;
        this.onUploadPhotoListener = onUploadPhotoListener;
        this.onCheckMd5Listener = onCheckMd5Listener;
        // An absent preference means SUPPORT_CAMERA_OTG_HQ_UPDATE.
        isSupportLocalUpdate = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_support_local_update", AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_HQ_UPDATE);
        this.aydUploadUUID = aydUploadUUID;
        indexCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_image_check_type", 0);
        indexVideoCurrentSetting = PreferencesUtils.getInt(IYDApp.getContext(), "pkey_video_check_type", 0);
    }

    @Override
    public void run() {
        // Single entry point; it works from the fields captured by the constructor.
        getTokenAndUploadImage(catalogue, mFilePath, mFileName);
    }

    /**
     * 校验 md5 并上传文件
     *
     * @param originPath 本地完整路径
     * @param originName 本地文件名
     */
    private void getTokenAndUploadImage(String catalogue, String originPath, String originName) {
        // An empty path fails before is_origin is assigned and passes no file, so nothing is
        // deleted; both the upload listener and the check listener report failure.
        if (TextUtils.isEmpty(originPath)) {
            uploadPhotoFail(originPath, null, "Path Null");

            if (onCheckMd5Listener != null) {
                onCheckMd5Listener.onCheckMd5Fail();
            }
            return;
        }

        // 原图上传模式直接使用源文件，否则生成高清图
        File targetFile;
        // Raw and video modes send the source itself; the camera HQ-raw mode does so only while
        // AutoUploadPhotoActivity.isEnableCameraRawUpload is set, and otherwise falls into the HQ
        // branch.
        if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_RAW_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_RAW_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE
                || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE
                || (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_HQ_RAW_UPDATE && AutoUploadPhotoActivity.isEnableCameraRawUpload)) {
            targetFile = new File(originPath);
            is_origin = 1;
        } else {
            // The copy is built from the activity's upload type and maximum width; a null result
            // ends in "HQ Null" just below.
            targetFile = FileUtils.generateHQPhoto(originPath, homePageModel.getUpload_type(),
                    homePageModel.getUpload_max_width());
            is_origin = 0;
        }
        if (targetFile == null) {
            uploadPhotoFail(originPath, null, "HQ Null");

            if (onCheckMd5Listener != null) {
                onCheckMd5Listener.onCheckMd5Fail();
            }
            return;
        }

        // Size, CRC and the main MD5 come from the source even when an HQ copy is sent, so
        // file_size always reports the source length.
        File originFile = new File(originPath);
        long fileLenght = originFile.length();
        long crc = 0L;
        // 视频不计算 crc
        if (isSupportLocalUpdate != AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE && isSupportLocalUpdate != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
            crc = Crc32Util.getCRC32(originFile);
        }

        // Duplicate skipping needs an identifier longer than 10 characters; a null or shorter
        // identifier always goes on to the server check.
        if (aydUploadUUID != null && aydUploadUUID.length() > 10) {
            Map<String, Object> shortInfoMap = new HashMap<>(3);
            shortInfoMap.put("ayduploaduuid", aydUploadUUID);
            shortInfoMap.put("originpath", originPath);
            // A skipped duplicate is counted as an uploaded file and logged, but neither listener
            // is called and no failure is counted.
            if (indexCurrentSetting == 0 && PhotoShortInfoDao.getInstance().exists(shortInfoMap)) {//使用是否有上传记录来判断
                StringBuffer forLog = new StringBuffer();
                forLog.append("\n").append(formatter.format(new Date())).append(" ")
                        .append(originName).append("  之前上传过了");
                PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", forLog.toString());
                forLog.setLength(0);

                PreferencesUtils.increaseIntDefaultPreference("pkey_current_upload_number");
                if (is_origin == 0) {
                    // Removes the HQ copy just generated, since nothing will upload it.
                    targetFile.delete();
                }
                // Sources under the app's own cache path are removed once handled; sources
                // elsewhere stay in place.
                if (originPath.contains("Android/data/com.zennolia.photographer/cache")) {
                    originFile.delete();
                }
                return;
            }
        }

        // In raw and video modes both digests come from the same file, so md5 and md5_hq match; in
        // HQ mode md5_hq identifies the generated copy.
        String checkMd5 = MD5Utils.md5ForFile(originFile);
        String checkMd5HQ = MD5Utils.md5ForFile(targetFile);

        if (df == null) {
            df = new DecimalFormat("#0.0########");
        }

        String gps_location = "0", gps_point = "0", gps_latitude = "0.0", gps_longitude = "0.0";
        // GPS fields come from the entry at the app-wide index IYDApp.M_CURRENT_UPLOAD_POS in the
        // activity's GPS list; until that index is set they are sent as "0", "0", "0.0" and "0.0".
        if (IYDApp.M_CURRENT_UPLOAD_POS != Finals.SELECT_UPLOAD_POSITION_NOT_INIT) {
            gps_location = homePageModel.getGpsList().get(IYDApp.M_CURRENT_UPLOAD_POS).location;
            gps_latitude = homePageModel.getGpsList().get(IYDApp.M_CURRENT_UPLOAD_POS).gps_latitude;
            gps_longitude = homePageModel.getGpsList().get(IYDApp.M_CURRENT_UPLOAD_POS).gps_longitude;
            gps_point = homePageModel.getGpsList().get(IYDApp.M_CURRENT_UPLOAD_POS).id;
        }

        String activity_id = String.valueOf(homePageModel.getId());
        long timestamp = System.currentTimeMillis();
        int source = 7;

        // Labelled fields are concatenated and hashed. E.g. activity 12, uid 34, md5 "abc" and
        // timestamp 1000 give "1122343abc4051000", whose MD5 is sent as retoken next to
        // time_stamp, so both must use the same timestamp value.
        String tokenSource = "1" + activity_id + "2" + IYDApp.getUid() + "3" + checkMd5 + "405" + timestamp;
        String retoken = MD5Utils.md5ForString(tokenSource);

        StringBuilder param = new StringBuilder();
        // The md5 is sent twice, as md5 and md5_simple; originName is the only value passed
        // through Uri.encode.
        param.append("?activity_id=").append(activity_id)
                .append("&uid=").append(IYDApp.getUid())
                .append("&md5=").append(checkMd5)
                .append("&is_origin=").append(is_origin)
                .append("&source=").append(source)
                .append("&location=").append(gps_location)
                .append("&gps_latitude=").append(gps_latitude)
                .append("&gps_longitude=").append(gps_longitude)
                .append("&gps_point=").append(gps_point)
                .append("&md5_simple=").append(checkMd5)
                .append("&md5_hq=").append(checkMd5HQ)
                .append("&origin_filename=").append(Uri.encode(originName))
                .append("&upload_type=").append(homePageModel.getUpload_type())
                .append("&crc=").append(crc)
                .append("&retoken=").append(retoken)
                .append("&file_size=").append(fileLenght)
                .append("&time_stamp=").append(timestamp)
                .append("&clinet_info=").append("4_6");

        String url = Restapi.Json.URL_UPLOAD_CHECK_PIC_MD5 + param;
        // Video modes query the V2 check endpoint with the same parameters.
        if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
            url = Restapi.Json.URL_UPLOAD_CHECK_PIC_MD5V2 + param;
        }

        Request request = new Request.Builder().url(url).build();
        // Everything after this point is driven by the check reply; a request failure and a lost
        // connection both report through uploadPhotoFail and the check listener.
        RequestUtils.okGetSynchronousRequest(request, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                uploadPhotoFail(originPath, targetFile, "Request Fail");

                if (onCheckMd5Listener != null) {
                    onCheckMd5Listener.onCheckMd5Fail();
                }
                // Clearing param only empties the builder; url was already built from it.
                param.setLength(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as text and appended to the log file before parsing.
                String result = response.body().string();
                FileUtils.addLogToFile("checkMd5：" + result + "\n");
                if (!TextUtils.isEmpty(result)) {
                    OssCheckMd5Bean ossCheckMd5Bean = null;
                    try {
                        // A parse error and a null bean both fail, the first with the raw reply
                        // text in the reason.
                        ossCheckMd5Bean = JsonUtil.jsonToObj(result, OssCheckMd5Bean.class);
                    } catch (Exception e) {
                        e.printStackTrace();

                        uploadPhotoFail(originPath, targetFile, "B01_Response Fail " + e.getMessage() + ";result=" + result);

                        if (onCheckMd5Listener != null) {
                            onCheckMd5Listener.onCheckMd5Fail();
                        }
                        param.setLength(0);
                        return;
                    }
                    if (ossCheckMd5Bean == null) {
                        uploadPhotoFail(originPath, targetFile, "Token Null");

                        if (onCheckMd5Listener != null) {
                            onCheckMd5Listener.onCheckMd5Fail();
                        }
                        param.setLength(0);
                        return;
                    }

                    // Statuses handled below: 0 leads to a full upload,
                    // Constant.STATUS_CHECKMD5_HQ_UPLOADED leads to a source upload only in raw
                    // mode, and 2 is logged as the source already being stored.
                    int picStatus = ossCheckMd5Bean.getPicStatus();

                    // 状态 -120 时查询剩余存储空间
                    if (ossCheckMd5Bean.getStatus() == -120) {
                        // An activity id of 0 is sent as -1. The storage query runs only while
                        // "full_of_memory" is empty; initUploadWater sets it once an attention
                        // reply arrives, so later -120 replies stop querying. This branch notifies
                        // neither listener and counts no failure.
                        int aydActiveID = homePageModel.getId() != 0 ? homePageModel.getId() : -1;
                        String isFullMemory = PreferencesUtils.getString(IYDApp.getContext(), "full_of_memory", "");
                        if (TextUtils.isEmpty(isFullMemory)) {
                            getOverplusStorageSpace(aydActiveID);
                        }
                        param.setLength(0);
                        return;
                    }


                    // Oversize guard for raw photo uploads: at 20970000 bytes or more, the source
                    // goes on to upload only when the server already holds the HQ version. E.g. a
                    // 25,000,000-byte raw file with status 0 fails here without uploading, while
                    // the same file with status 2 is counted as already present.
                    if (isSupportLocalUpdate != AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE && isSupportLocalUpdate != AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE &&
                            targetFile.length() >= 20970000L && picStatus != Constant.STATUS_CHECKMD5_HQ_UPLOADED && is_origin == 1) {

                        // This success path writes no upload record and does not call the check
                        // listener.
                        if (is_origin == 1 && picStatus == 2) {
                            PreferencesUtils.increaseIntDefaultPreference("pkey_current_upload_number");
                            StringBuffer logBuffer = new StringBuffer();
                            logBuffer.append("\n").append(formatter.format(new Date()))
                                    .append(" ").append(originName)
                                    .append(" 原图文件已存在");
                            PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", logBuffer.toString());
                            uploadPhotoSuccess(originPath, targetFile);
                            if (originPath.contains("Android/data/com.zennolia.photographer/cache")) {
                                originFile.delete();
                            }
                            return;
                        } else {
                            uploadPhotoFail(originPath, targetFile, "图片超过20M，上传失败（必须先上传高清）");

                            if (onCheckMd5Listener != null) {
                                onCheckMd5Listener.onCheckMd5Fail();
                            }
                            param.setLength(0);
                            return;
                        }
                    }

                    if (picStatus == 0) {// 当前图片 原图 高清 都不存在
                        try {
                            // Video modes go through uploadVideoToOss, which validates and may
                            // transcode; photos go through uploadImageToOss.
                            if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                                uploadVideoToOss(catalogue, originPath, originName, targetFile, checkMd5, ossCheckMd5Bean,
                                        is_origin, 1, 1, 1.0f, 1.0f);
                            } else {
                                uploadImageToOss(catalogue, originPath, originName, targetFile, checkMd5, ossCheckMd5Bean, is_origin);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadPhotoFail(originPath, targetFile, "-" + e.getMessage());
                        }
                        // Check success is reported after the upload call returns, whatever the
                        // upload's result; the upload's own outcome reaches the caller only
                        // through the upload listener.
                        if (onCheckMd5Listener != null) {
                            onCheckMd5Listener.onCheckMd5Success(ossCheckMd5Bean.getPicStatus());
                        }
                        param.setLength(0);
                        return;
                    } else if (is_origin == 1 && picStatus == Constant.STATUS_CHECKMD5_HQ_UPLOADED) {
                        try {
                            if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                                uploadVideoToOss(catalogue, originPath, originName, targetFile, checkMd5, ossCheckMd5Bean,
                                        is_origin, 1, 1, 1.0f, 1.0f);
                            } else {
                                uploadImageToOss(catalogue, originPath, originName, targetFile, checkMd5, ossCheckMd5Bean, is_origin);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadPhotoFail(originPath, targetFile, "-" + e.getMessage());
                        }
                        if (onCheckMd5Listener != null) {
                            onCheckMd5Listener.onCheckMd5Success(ossCheckMd5Bean.getPicStatus());
                        }
                        param.setLength(0);
                        return;
                    }
                    // Remaining statuses, such as 2, or HQ already present in HQ mode, are treated
                    // as done: counted, logged, reported as success and recorded locally. A status
                    // matched by neither log branch writes an empty log line.
                    PreferencesUtils.increaseIntDefaultPreference("pkey_current_upload_number");
                    StringBuffer logBuffer = new StringBuffer();
                    if (Constant.STATUS_CHECKMD5_HQ_UPLOADED == picStatus) {
                        logBuffer.append("\n").append(formatter.format(new Date()))
                                .append(" ").append(originName)
                                .append(" 高清文件已存在");
                    } else if (2 == picStatus) {
                        logBuffer.append("\n").append(formatter.format(new Date()))
                                .append(" ").append(originName)
                                .append(" 原文件已存在");
                    }
                    PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", logBuffer.toString());
                    uploadPhotoSuccess(originPath, targetFile);

                    if (onCheckMd5Listener != null) {
                        onCheckMd5Listener.onCheckMd5Success(ossCheckMd5Bean.getPicStatus());
                    }

                    // This record is what the exists() lookup at the start of
                    // getTokenAndUploadImage matches, through aydUploadUUID and originPath, to
                    // skip the file on later runs.
                    PhotoShortInfo shortInfoMessage = new PhotoShortInfo();
                    shortInfoMessage.setCatalogue(catalogue);
                    shortInfoMessage.setName(originName);
                    shortInfoMessage.setMd5(checkMd5);
                    shortInfoMessage.setOriginPath(originPath);
                    shortInfoMessage.setAydUploadUUID(aydUploadUUID);
                    PhotoShortInfoDao.getInstance().create(shortInfoMessage);

                    param.setLength(0);

                    if (originPath.contains("Android/data/com.zennolia.photographer/cache")) {
                        originFile.delete();
                    }
                } else {
                    // An empty reply body logs an MD5 failure and notifies the check listener, but
                    // bypasses uploadPhotoFail, so neither the failed count nor the upload
                    // listener is touched.
                    if (!TextUtils.isEmpty(originName)) {
                        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log",
                                "\n" + formatter.format(new Date()) + " " + originName + " md5 校验失败");
                    }

                    if (onCheckMd5Listener != null) {
                        onCheckMd5Listener.onCheckMd5Fail();
                    }
                }
            }
        }, new RequestUtils.OnNetworkLostTouch() {
            @Override
            public void lostTouch(String message) {

                // A lost connection is handled like a request failure.
                uploadPhotoFail(originPath, targetFile, "Lost Touch");

                if (onCheckMd5Listener != null) {
                    onCheckMd5Listener.onCheckMd5Fail();
                }
            }
        });
    }

    // 查询剩余存储空间
    public void getOverplusStorageSpace(long pid) {
        // Posts the logged-in uid and the activity id as form fields. A reply with Finals.StatusOK
        // goes to initUploadWater, and any other status shows the server message as a toast on
        // AutoUploadPhotoActivity's UI thread. Request failures are only printed, and lost
        // connections are ignored.
        long uid = IYDUserManager.getUserLoginedUID();
        RequestBody body = new FormBody.Builder()
                .add("uid", uid + "")
                .add("activity_id", pid + "")
                .build();
        RequestUtils.okPostFormRequest(Restapi.Json.GetOverplusStorageSpace, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Gson gson = new Gson();
                UploadWatermarkBean uploadWatermarkBean = gson.fromJson(result, UploadWatermarkBean.class);
                if (uploadWatermarkBean.getStatus() == Finals.StatusOK) {
                    initUploadWater(uploadWatermarkBean);
                } else {
                    AutoUploadPhotoActivity.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(IYDApp.getContext(), uploadWatermarkBean.getMsg());
                        }
                    });
                }
            }
        }, new RequestUtils.OnNetworkLostTouch() {
            @Override
            public void lostTouch(String message) {

            }
        });
    }

    // 根据返回结果提示存储空间
    private void initUploadWater(UploadWatermarkBean uploadWatermarkBean) {
        // Runs on the UI thread because it may show a dialog or a toast. Two preference flags act
        // as one-shot guards: "full_of_memory" stops further storage queries, and "full_of_all"
        // stops the dialog from reappearing. Only a reply without attention clears "full_of_all".
        AutoUploadPhotoActivity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UploadWatermarkBean.ResultBean resultBean = uploadWatermarkBean.getResult();
                if (resultBean == null) return;
                int is_attention = resultBean.getIs_attention();
                int is_creater = resultBean.getIs_creater();
                //当 is_attention 为 1 时，提示存储空间信息
                if (is_attention == 1) {
                    PreferencesUtils.putString(IYDApp.getContext(), "full_of_memory", "frist");
                    String isFullMemory = PreferencesUtils.getString(IYDApp.getContext(), "full_of_all", "");
                    // Creators get the full-storage dialog with percentage, space, message and
                    // contact; other users only see the attention text as a toast.
                    if (is_creater == 1) {
                        if (TextUtils.isEmpty(isFullMemory)) {

                            initDialog(resultBean.getStorage_persent(),resultBean.getStorage_space(),resultBean.getAttention(),resultBean.getConn_tel());
                        }
                    } else {
                        ToastUtils.show(IYDApp.getContext(), resultBean.getAttention());
                    }
                } else {
                    // Clearing "full_of_all" lets the next attention reply show the dialog again;
                    // "full_of_memory" is left as it is.
                    PreferencesUtils.putString(IYDApp.getContext(), "full_of_all", "");
                }
            }


            // The dialog guard is set before showing; the dialog's button only hides it.
            private void initDialog(int storage_persent, String storage_space, String attention, String conn_tel) {
                PreferencesUtils.putString(IYDApp.getContext(), "full_of_all", "frist");
                Dialogutils.showFullStorageDialog(AutoUploadPhotoActivity.mActivity, storage_persent, storage_space, attention, conn_tel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialogutils.hideAialog();
                    }
                });
            }
        });

    }


    /**
     * 上传图片
     */
    private void uploadImageToOss(String catalogue, String originPath, String originName, File file, String checkMd5,
                                  OssCheckMd5Bean ossCheckMd5Bean, int is_origin) throws IOException {

        // Posts the file to the host from the check reply as a multipart form carrying the reply's
        // callback, key, signature, policy and access id. Any empty input fails with "Paras Null"
        // before a request is built. The is_origin parameter shadows the field; calls from
        // getTokenAndUploadImage pass the field's value.
        if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(catalogue) || TextUtils.isEmpty(originName) ||
                file == null || TextUtils.isEmpty(checkMd5) || ossCheckMd5Bean == null) {
            LogCus.w(TAG, "info == null");
            uploadPhotoFail(originPath, file, "Paras Null");
            return;
        }

        // The extension is the text after the last dot of the source path, e.g. "/DCIM/IMG_1.CR2"
        // gives "CR2"; a path with no dot yields the whole path. HQ copies always use "jpeg".
        String[] split_arr = originPath.split("\\.");
        String imageType = split_arr[split_arr.length - 1];
        if (is_origin == 0) {
            imageType = "jpeg";
        }

        // The generated name only matters for photos, since video modes use the reply's directory
        // alone as the object key.
        String newFilename = FileUtils.generateFileName(imageType);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        //构建body
        //callback
        builder.addFormDataPart("callback", ossCheckMd5Bean.getCallback());

        if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
            builder.addFormDataPart("key",
                    ossCheckMd5Bean.getDir());
        } else {
            builder.addFormDataPart("key",
                    ossCheckMd5Bean.getDir() + "/" + newFilename);
        }
        builder.addFormDataPart("signature", ossCheckMd5Bean.getSignature());
        builder.addFormDataPart("policy", ossCheckMd5Bean.getPolicy());
        builder.addFormDataPart("OSSAccessKeyId", ossCheckMd5Bean.getAccessid());
        // Asks the storage host to answer 200 on success, which is the only code treated as
        // success below.
        builder.addFormDataPart("success_action_status", "200");

        builder.addFormDataPart("md5_simple", checkMd5);
        builder.addFormDataPart("md5", checkMd5);

        if (file == null || !file.exists() || file.length() < 10) {
            return;
        }
        // MIME type: "jpg" maps to image/jpeg, and other extensions are used unchanged with their
        // case, e.g. "CR2" becomes image/CR2; video modes use video/ plus the extension.
        String name = "image/" + imageType;
        if (imageType.equals("jpg")) {
            name = "image/jpeg";
        }
        MultipartBody build = builder.addFormDataPart("file", "file0",
                RequestBody.create(MediaType.parse(isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE ? "video/" + imageType : name), file))
                .build();


        String uploadTypeName = "原图";
        if (is_origin == 1) {
            if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                uploadTypeName = "视频";
            } else {
                uploadTypeName = "原图";
            }
        } else {
            uploadTypeName = "高清";
        }


        Request request = new Request.Builder()
                .url(ossCheckMd5Bean.getHost())
                .post(build).build();

        // Video modes use a separate client from OkHttpClientSingle; either way execute() blocks
        // the current thread until the response arrives.
        try {
            Response response = (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE)
                    ? OkHttpClientSingle.getClientVideoInstance().newCall(request).execute()
                    : OkHttpClientSingle.getClientInstance().newCall(request).execute();

            // On 200 the body is read into the log and closed, then the file is reported, counted,
            // logged and recorded so later runs can skip it. Non-200 codes and thrown exceptions
            // both go to uploadPhotoFail with their message.
            if (response.code() == 200) {
                try {
                    FileUtils.addLogToFile(uploadTypeName + "上传成功：" + response.body().string() + "\n");
                } catch (IOException e) {
                }
                if (response.body() != null) {
                    response.body().close();
                }

                Log.i(TAG, "onNext: " + uploadTypeName + "上传成功");
                uploadPhotoSuccess(originPath, file);

                PreferencesUtils.increaseIntDefaultPreference("pkey_current_upload_number");

                if (!TextUtils.isEmpty(originName)) {
                    StringBuffer logBuffer = new StringBuffer();
                    logBuffer.append("\n").append(formatter.format(new Date()))
                            .append(" ").append(originName)
                            .append(" " + uploadTypeName + "上传成功 \n");
                    PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", logBuffer.toString());
                    logBuffer.setLength(0);

                    PhotoShortInfo shortInfoMessage = new PhotoShortInfo();
                    shortInfoMessage.setCatalogue(catalogue);
                    shortInfoMessage.setName(originName);
                    shortInfoMessage.setMd5(checkMd5);
                    shortInfoMessage.setOriginPath(originPath);
                    shortInfoMessage.setAydUploadUUID(aydUploadUUID);
                    PhotoShortInfoDao.getInstance().create(shortInfoMessage);
                }
            } else {
                Log.i(TAG, "onError: 3失败" + response.message());
                FileUtils.addLogToFile("上传过程中异常：" + response.message() + "\n");
                uploadPhotoFail(originPath, file, "_" + response.message());

                if (response.body() != null) {
                    response.body().close();
                }
            }
        } catch (Exception e) {
            FileUtils.addLogToFile("上传过程中异常：" + e.getMessage() + "\n");
            uploadPhotoFail(originPath, file, "-" + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Same form upload as uploadImageToOss, but in video modes it first validates the video's
     * metadata and may transcode it with FFmpegHelper into a file under Download. It also rewrites
     * the server's callback template with the video's measurements before encoding it back. A
     * failed validation ends in uploadPhotoFail with a reason meant for the user.
     */
    private void uploadVideoToOss(String catalogue, String originPath, String originName, File file, String checkMd5,
                                  OssCheckMd5Bean ossCheckMd5Bean, int is_origin, long aydActiveID, long upload_type,
                                  float ratio_fore, float ratio_back) throws IOException {

        if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(catalogue) || TextUtils.isEmpty(originName) ||
                file == null || TextUtils.isEmpty(checkMd5) || ossCheckMd5Bean == null) {
            LogCus.w(TAG, "info == null");
            uploadPhotoFail(originPath, file, "Paras Null");
            return;
        }

        String[] split_arr = originPath.split("\\.");
        String imageType = split_arr[split_arr.length - 1];
        if (is_origin == 0) {
            imageType = "jpeg";
        }

        String newFilename = FileUtils.generateFileName(imageType);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        //构建body
        //callback
        byte[] callback = Base64.getDecoder().decode(ossCheckMd5Bean.getCallback());
        String callbackText = new String(callback);

        if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
            builder.addFormDataPart("key",
                    ossCheckMd5Bean.getDir());
        } else {
            builder.addFormDataPart("key",
                    ossCheckMd5Bean.getDir() + "/" + newFilename);
        }
        builder.addFormDataPart("signature", ossCheckMd5Bean.getSignature());
        builder.addFormDataPart("policy", ossCheckMd5Bean.getPolicy());
        builder.addFormDataPart("OSSAccessKeyId", ossCheckMd5Bean.getAccessid());
        builder.addFormDataPart("success_action_status", "200");

        builder.addFormDataPart("md5_simple", checkMd5);
        builder.addFormDataPart("md5", checkMd5);

        if (file == null || !file.exists() || file.length() < 10) {
            return;
        }

        String name = "image/" + imageType;

        String origin_path = originPath;
        File compressFile = null;
        boolean needCompress = false;
        // All checks and callback rewriting happen only in video modes; outside them no callback
        // part is added to the form.
        if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
            name = "video/" + imageType.toLowerCase();

            // Metadata is read from the source path; the retriever is released on each validation
            // return below and after the bitrate is read.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(originPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String video_rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

            String frame = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            // Duration is in milliseconds; a missing value makes parseLong throw, which the caller
            // catches and reports as "-" plus the exception message.
            Long durationMill = Long.parseLong(duration);
            float durationSec = durationMill / (float) 1000;//视频时长（秒）

            // The accepted range is 5 to 60 seconds inclusive, e.g. 4.9 s counts as too short and
            // 60.5 s as too long.
            if (durationSec < 5 || durationSec > 60) {
                StringBuffer sb = null;
                if (durationSec > 60) {
                    sb = new StringBuffer("视频过长");
                } else {
                    sb = new StringBuffer("视频过短");
                }
                retriever.release();
                uploadPhotoFail(originPath, file, "-"
                        + sb + "请控制视频长度在5秒-60秒以内");
                return;
            }

            int widthInt = Integer.parseInt(width);
            int heightInt = Integer.parseInt(height);
            // Both sides must be at least 1080 pixels, so 1920x1080 and 1080x1920 pass while
            // 1280x720 fails.
            if (widthInt < 1080 || heightInt < 1080) {
                retriever.release();
                uploadPhotoFail(originPath, file, "-" + "请调整视频尺寸为1080X1920");
                return;
            }

            // When the capture frame rate is missing, 30 is assumed and passes; rates below 20
            // fail.
            float frameRate = 30f;
            if (frame != null) {
                frameRate = Float.parseFloat(frame);
            }

            if (frameRate < 20) {
                retriever.release();
                uploadPhotoFail(originPath, file, "-" + "帧数应该在20-30之间");
                return;
            }

            // bitrateF is bytes per second of the whole file. E.g. 30,000,000 bytes over 12 s
            // gives 2,500,000, above the 1024000 floor and below the 5 * 1048576 = 5,242,880 level
            // that triggers processing later.
            float bitrateF = file.length() / durationSec;
            if (bitrateF < 1024000) {
                retriever.release();
                uploadPhotoFail(originPath, file, "-" + "视频码率过低，请控制在1Mb/秒到10Mb/秒之间");
                return;
            }
            String bitrateString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            retriever.release();


            // Settings 0 and 3 may transcode. The server's orientation_h or orientation_s value,
            // when present, replaces the file's rotation for landscape or portrait frames, which
            // can itself trigger processing; square frames keep the file's rotation.
            if (indexVideoCurrentSetting == 0 || indexVideoCurrentSetting == 3) {
                if (heightInt < widthInt && ossCheckMd5Bean.getOrientation_h() != null) {
                    video_rotation = ossCheckMd5Bean.getOrientation_h();
                } else if (heightInt > widthInt && ossCheckMd5Bean.getOrientation_s() != null) {
                    video_rotation = ossCheckMd5Bean.getOrientation_s();
                }

                // 尺寸、码率、帧率超出或需要旋转时，先用 FFmpeg 处理
                if (widthInt > 1920 || heightInt > 1920
                        || bitrateF > 1048576 * 5//每秒大于5M字节
                        || frameRate > 30 || (video_rotation != null && (video_rotation.equals("90") || video_rotation.equals("270")))) {

                    String orientation2 = "Duration: " + duration + "ms\n"
                            + "Resolution: " + width + "x" + height + "\n"
                            + "Rotation: " + video_rotation + "\n"
                            + "Format: " + mime + "orientation2=" + video_rotation + ";bitrateString=" + bitrateString;
                    PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log",//当前上传记录 中显示信息
                            "\n" + formatter.format(new Date()) + " 处理" + originName + "\n");

                    // needCompress is reset to false when no temp dir is available or FFmpeg
                    // fails; the source is then sent and the callback is filled from the source
                    // metadata.
                    needCompress = true;

                    File uploadTempDir = IYDApp.getIydUploadTempDir();
                    if (uploadTempDir == null) {
                        PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log",
                                "未检测到临时存储设备\n");
                        needCompress = false;
                    } else {
                        origin_path = uploadTempDir.getAbsolutePath();

                        // FFmpeg writes to Download/ayd_<originName> under external storage, never the
                        // source's own path, even for a source in Download. The temp upload dir is only
                        // tested for null before this.
                        origin_path = Environment.getExternalStorageDirectory().getPath() + "/Download/ayd_" + originName;
                        FFmpegHelper fFmpegHelper = new FFmpegHelper();

                        // Any value still -1 at the call is passed to compressAndRotate as -1.
                        int h = -1;
                        int w = -1;
                        int rotate = -1;
                        int fps = -1;

                        // Only setting 0 applies rotation; with setting 3 rotate stays -1.
                        if (indexVideoCurrentSetting == 0) {
                            if (video_rotation != null) {
                                rotate = Integer.parseInt(video_rotation);
                            }
                        }
                        // Oversize frames get a target of 1080 by 1920 when wider than tall and
                        // 1920 by 1080 otherwise; frame rates above 30 are capped at 30.
                        if (widthInt > 1920 || heightInt > 1920) {
                            if (widthInt > heightInt) {
                                w = 1080;
                                h = 1920;
                            } else {
                                w = 1920;
                                h = 1080;
                            }
                        }
                        if (frameRate > 30) {
                            fps = 30;
                        }
                        // Width, height and rotation survive only with setting 0 and a rotation of
                        // 90 or 270; otherwise all three become -1 and only fps can change. E.g.
                        // setting 0, 3840x2160, rotation "90" and 60 fps calls
                        // compressAndRotate(src, dest, 90, 1080, 1920, 30), while the same file
                        // with rotation "0" passes -1, -1, -1, 30.
                        if (!(indexVideoCurrentSetting == 0 && (rotate == 90 || rotate == 270))) {
                            w = -1;
                            h = -1;
                            rotate = -1;
                        }

                        if (w == -1 || h == -1) {
                            rotate = -1;
                        }

                        int ret = fFmpegHelper.compressAndRotate(
                                originPath,
                                origin_path,
                                rotate,
                                w,
                                h,
                                fps);
                        // A non-negative return with an existing output file counts as processed;
                        // anything else falls back to the source path.
                        if (ret >= 0) {
                            File processedFile = new File(origin_path);
                            if (!processedFile.exists()) {
                                origin_path = originPath;
                                needCompress = false;
                            } else {
                                needCompress = true;
                            }
                        } else {
                            needCompress = false;
                            origin_path = originPath;
                        }

                        // orientationValue is -1 when no rotation is known; otherwise it is the
                        // rotate value given to FFmpeg, which is itself -1 unless rotation was
                        // applied.
                        int orientationValue = rotate;
                        if (video_rotation == null) {
                            orientationValue = -1;
                        }
                        if (needCompress) {
                            // 宽、高、码率取自处理后发送的文件
                            MediaMetadataRetriever sent = new MediaMetadataRetriever();
                            sent.setDataSource(origin_path);
                            String simple = sent.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                                    + "&orientation=" + orientationValue + "&duration=" + durationSec
                                    + "&bitrate=" + sent.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                            // The server callback template gets extra query parameters through the
                            // width placeholder. E.g. width 1080, rotate 90, 12.5 s, bitrate "8000000"
                            // becomes "1080&orientation=90&duration=12.5&bitrate=8000000", and the
                            // height placeholder becomes the height.
                            callbackText = callbackText.replace("${imageInfo.width}", "" + simple).replace("${imageInfo.height}",
                                    "" + sent.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                            sent.release();
                        }
                    }
                }
                // Reached when no processing was needed, no temp dir existed, or FFmpeg failed;
                // the callback then carries the source width, height, rotation (or -1) and
                // metadata bitrate.
                if (!needCompress) {
                    String simple = width + "&orientation=" + (video_rotation == null ? "-1" : video_rotation)
                            + "&duration=" + durationSec + "&bitrate=" + bitrateString;
                    callbackText = callbackText.replace("${imageInfo.width}", simple).replace("${imageInfo.height}", "" + height);
                }
            } else if (indexVideoCurrentSetting == 2) {
                // Setting 2 never transcodes and reports orientation -2 with the source
                // measurements.
                String simple = width + "&orientation=-2"
                        + "&duration=" + durationSec + "&bitrate=" + bitrateString;
                callbackText = callbackText.replace("${imageInfo.width}", simple).replace("${imageInfo.height}", "" + height);

            } else {
                String simple = width + "&orientation=-1"
                        + "&duration=" + durationSec + "&bitrate=" + bitrateString;
                callbackText = callbackText.replace("${imageInfo.width}", simple).replace("${imageInfo.height}", "" + height);
            }

            // origin_path names the processed file when processing succeeded and the source
            // otherwise, so the MD5 put into the callback is that of this file.
            compressFile = new File(origin_path);
            String uploadMd5 = MD5Utils.md5ForFile(compressFile);
            // String.replace affects every occurrence, so a template "md5_simple=&md5_hq=" with
            // digest m becomes "md5_simple=m&md5_hq=m".
            callbackText = callbackText.replace("md5_simple=", "md5_simple=" + uploadMd5).replace("md5_hq=", "md5_hq=" + uploadMd5);
            builder.addFormDataPart("callback", Base64.getEncoder().encodeToString(callbackText.getBytes()));
        }


        // The processed file is sent only if it exists and is larger than 5000 bytes; otherwise
        // the file passed in is sent.
        RequestBody requestBody = needCompress && compressFile.exists() && compressFile.length() > 5000 ?
                RequestBody.create(MediaType.parse(name), compressFile) :
                RequestBody.create(MediaType.parse(name), file);
        MultipartBody build = builder.addFormDataPart("file", "file0",
                requestBody)
                .build();


        String uploadTypeName = "原图";
        if (is_origin == 1) {
            if (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE) {
                uploadTypeName = "视频";
            } else {
                uploadTypeName = "原图";
            }
        } else {
            uploadTypeName = "高清";
        }


        Request request = new Request.Builder()
                .url(ossCheckMd5Bean.getHost())
                .post(build).build();

        try {
            Response response = (isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_LOCAL_VIDEO_UPDATE || isSupportLocalUpdate == AutoUploadPhotoActivity.SUPPORT_CAMERA_OTG_VIDEO_UPDATE)
                    ? OkHttpClientSingle.getClientVideoInstance().newCall(request).execute()
                    : OkHttpClientSingle.getClientInstance().newCall(request).execute();

            // Success and failure handling match uploadImageToOss, except that the log line has no
            // trailing newline.
            if (response.code() == 200) {
                try {
                    FileUtils.addLogToFile(uploadTypeName + "上传成功：" + response.body().string() + "\n");
                } catch (IOException e) {
                }
                if (response.body() != null) {
                    response.body().close();
                }

                Log.i(TAG, "onNext: " + uploadTypeName + "上传成功");
                uploadPhotoSuccess(originPath, file);

                PreferencesUtils.increaseIntDefaultPreference("pkey_current_upload_number");

                if (!TextUtils.isEmpty(originName)) {
                    StringBuffer logBuffer = new StringBuffer();
                    logBuffer.append("\n").append(formatter.format(new Date()))
                            .append(" ").append(originName)
                            .append(" " + uploadTypeName + "上传成功");
                    PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", logBuffer.toString());
                    logBuffer.setLength(0);

                    PhotoShortInfo shortInfoMessage = new PhotoShortInfo();
                    shortInfoMessage.setCatalogue(catalogue);
                    shortInfoMessage.setName(originName);
                    shortInfoMessage.setMd5(checkMd5);
                    shortInfoMessage.setOriginPath(originPath);
                    shortInfoMessage.setAydUploadUUID(aydUploadUUID);
                    PhotoShortInfoDao.getInstance().create(shortInfoMessage);
                }
            } else {
                Log.i(TAG, "onError: 3失败" + response.message());
                FileUtils.addLogToFile("上传过程中异常：" + response.message() + "\n");
                uploadPhotoFail(originPath, file, "_" + response.message());

                if (response.body() != null) {
                    response.body().close();
                }
            }

            // 删除处理后生成的临时视频
            if (needCompress && !Finals.IS_DEBUG) {
                // While Finals.IS_DEBUG is true, the processed file is kept after the request.
                File processedFile = new File(origin_path);
                if (processedFile.exists()) {
                    processedFile.delete();
                }
            }
        } catch (Exception e) {
            FileUtils.addLogToFile("上传过程中异常：" + e.getMessage() + "\n");
            uploadPhotoFail(originPath, file, "-" + e.getMessage());
            e.printStackTrace();
            // 上传异常时也删除处理后生成的临时视频
            if (needCompress && !Finals.IS_DEBUG) {
                new File(origin_path).delete();
            }
        }

    }


    /**
     * Notifies with the source path, then deletes the sent file only when it was a generated HQ
     * copy, judged by the field is_origin and not by any parameter.
     */
    private void uploadPhotoSuccess(final String path, File file) {

        if (onUploadPhotoListener != null) {
            onUploadPhotoListener.onUploadPhotoSuccess(path);
        }

        if (is_origin == 0 && file != null && file.exists()) {
            file.delete();
        }
    }

    private void uploadPhotoFail(final String path, File file, String reason) {
        // Every failure is counted here, once.
        PreferencesUtils.increaseIntDefaultPreference("pkey_current_upload_failed_number");

        if (onUploadPhotoListener != null) {
            onUploadPhotoListener.onUploadPhotoFail(path);
        }

        // The log line names the sent file, which in HQ mode is the generated copy rather than the
        // source; with no file it reads "Null FileName".
        if (file == null) {
            StringBuffer logBuffer = new StringBuffer();
            logBuffer.append("\n").append(formatter.format(new Date()))
                    .append(" ").append("Null FileName")
                    .append(" 传输失败,01原因: " + reason + "\n");
            PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", logBuffer.toString());
        } else if (!TextUtils.isEmpty(file.getName())) {
            StringBuffer logBuffer = new StringBuffer();
            logBuffer.append("\n").append(formatter.format(new Date()))
                    .append(" ").append(file.getName())
                    .append(" 传输失败,02原因: " + reason);
            PreferencesUtils.putStringDefaultPreference("pkey_current_upload_log", logBuffer.toString()
                    + "\n");
        }

        // Generated HQ copies are removed on failure as well, so each one is deleted whichever way
        // the upload ends.
        if (is_origin == 0 && file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Makes a variant of a digest in three rounds; each round picks a random position and replaces
     * every occurrence of that character with a random entry from the first 26 of
     * MainListActivity.arrayListAlphable. E.g. "aab1" with 'a' picked and 'x' drawn becomes
     * "xxb1". Null or empty input returns null. A round can pick an already replaced character, so
     * fewer than three distinct changes may result, and the list must hold at least 26 entries.
     */
    public String getNewMD5ForSameFile(String fileMd5) {
        Random random = new Random();
        if (fileMd5 != null && fileMd5.length() > 0) {
            int totalLenght = fileMd5.length();

            int randPosition = random.nextInt(totalLenght);
            int randTitleNum = random.nextInt(26);
            Character srcStr = fileMd5.charAt(randPosition);
            Character dstStr = MainListActivity.arrayListAlphable.get(randTitleNum);
            fileMd5 = fileMd5.replace(srcStr, dstStr);

            randPosition = random.nextInt(totalLenght);
            randTitleNum = random.nextInt(26);
            srcStr = fileMd5.charAt(randPosition);
            dstStr = MainListActivity.arrayListAlphable.get(randTitleNum);
            fileMd5 = fileMd5.replace(srcStr, dstStr);

            randPosition = random.nextInt(totalLenght);
            randTitleNum = random.nextInt(26);
            srcStr = fileMd5.charAt(randPosition);
            dstStr = MainListActivity.arrayListAlphable.get(randTitleNum);
            fileMd5 = fileMd5.replace(srcStr, dstStr);
        } else {
            fileMd5 = null;
        }
        return fileMd5;
    }


    /**
     * The String argument carries the source file path.
     */
    public interface OnUploadPhotoListener {

        void onUploadPhotoSuccess(String localPath);

        void onUploadPhotoFail(String localPath);
    }

    /**
     * onCheckMd5Success receives the server's picStatus when the check leads to an upload attempt
     * or an already-present result; onCheckMd5Fail covers preparation, request and parse failures.
     * A skipped duplicate, status -120 and the oversize already-present case call neither.
     */
    public interface OnCheckMd5Listener {

        void onCheckMd5Success(int pic_status);

        void onCheckMd5Fail();
    }
}
