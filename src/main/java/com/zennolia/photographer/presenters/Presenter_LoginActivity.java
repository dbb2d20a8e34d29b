/*
 * Drives the phone-number login screen: it validates the fields handed in by the view, posts form
 * requests through RequestUtils, parses each JSON reply with Gson into a Photographer, and reports
 * back through View_LoginActivity with toasts, progress-bar changes, a captcha image or a move
 * into the app. The usual order is captcha first, then SMS code, then login by code:
 * getCaptchaCodeBtnCode stores a fresh uuid that getSMSCodeBtnCode later sends beside the typed
 * captcha. Every reply handler hides the progress bar first and shows return_error when the body
 * cannot be parsed. A successful login hands the Photographer to IYDUserManager and finishes the
 * activity.
 */
package com.zennolia.photographer.presenters;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zennolia.photographer.R;
import com.zennolia.photographer.config.Restapi;
import com.zennolia.photographer.manager.AParser;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.model.Photographer;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.MD5Utils;
import com.zennolia.photographer.utils.PhoneUtil;
import com.zennolia.photographer.utils.RequestUtils;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.utils.StringUtils;
import com.zennolia.photographer.utils.ToggleAcitivyUtil;
import com.zennolia.photographer.viewinterface.View_LoginActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Presenter_LoginActivity {

    private static final long Second = 1000L;
    private static final String TAG = Presenter_LoginActivity.class.getSimpleName();
    private static final long mTime = 60000L;

    private Activity mContext;
    /**
     * Each reply handler assigns a new IYDUserManager here before using it, so this field is only
     * set once a reply has arrived; that is why the casts to IYDUserManager further down hold.
     */
    private AParser mParser;
    private View_LoginActivity mView;
    private ImageView captchaPic;
    /**
     * Key of the captcha session. It is null until getCaptchaCodeBtnCode runs, and each captcha
     * request overwrites it with a new random UUID, so the SMS request always carries the uuid of
     * the most recent captcha request.
     */
    String uuid=null;
    public Presenter_LoginActivity(Activity context, View_LoginActivity view, ImageView captcha) {
        mContext = context;
        mView = view;
        captchaPic=captcha;
    }

    /**
     * These three handlers do no work of their own; each only calls the matching method on the
     * view.
     */
    public void btnLoginPhoneNumClicked() {
        mView.loginUsePhoneNum();
    }

    public void btnCaptchaCodClicked(){
        mView.getCaptchaCode();
    }

    public void getSMSCodeBtnCode(){
        mView.getSMSCode();
    }

    /**
     * Validates the phone number, signs the request and posts it together with the typed captcha
     * answer. The reply is shown as a toast: the sms_send_ok text on an OK status, otherwise the
     * server's own msg. Nothing happens when mCaptcha is null.
     */
    public void getSMSCodeBtnCode(final EditText phoneEdit, final EditText mCaptcha) {
        if (null != mCaptcha) {
            final String url = Restapi.Json.getSMSCode;
            String phoneNum = String.valueOf(phoneEdit.getText());

            // Blank and malformed numbers are rejected before anything is sent, each with its own
            // toast. These checks run before the substring below, which takes indices 3 to 10, the
            // last eight digits of an 11-digit number.
            if (StringUtils.isBlank(phoneNum)) {
                mView.showToast(ResourceUtils.getString(R.string.set_phone_num));
                return;
            }

            if (!PhoneUtil.isMobileNum(phoneNum)) {
                mView.showToast(ResourceUtils.getString(R.string.input_phone_num));
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date();
            // Milliseconds since the epoch. The same reading is both signed and sent as timestamp,
            // so the two values always match.
            long timeStamp = date.getTime();
            // request signature built from a fixed prefix, part of the phone number and the timestamp
            String sign = MD5Utils.md5ForString("iyd"+phoneNum.substring(3,11)+timeStamp);

            // type is fixed at 8, and uuid is the value stored by the last captcha request. tel is
            // read again from the field, which gives the same text as phoneNum.
            RequestBody formbody = new FormBody.Builder()
                    .add("tel", String.valueOf(phoneEdit.getText()))
                    .add("sign", sign)
                    .add("patchca", String.valueOf(mCaptcha.getText()))
                    .add("uuid", uuid)
                    .add("type", "8")
                    .add("timestamp",timeStamp+"")
                    .build();


            RequestUtils.okPostFormRequest(url, formbody, new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            mView.showToast(ResourceUtils.getString(R.string.network_losttouch));
                            mView.hideProgressbar();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The progress bar is hidden before parsing, so every exit below,
                            // including the parse-error return, leaves it hidden.
                            mView.hideProgressbar();
                            LogCus.json(response);
                            Gson gson = new Gson();
                            Photographer mPhotographer;
                            try {
                                // Any parse exception, such as malformed JSON, ends with the
                                // return_error toast. A null result, which Gson gives for an empty
                                // body, falls through without any message.
                                mPhotographer = gson.fromJson(response.body().string(), Photographer.class);
                            } catch (Exception e) {
                                mView.showToast(ResourceUtils.getString(mContext, R.string.return_error));
                                return;
                            }
                            if (null != mPhotographer) {
                                mParser = new IYDUserManager();
                                int returnStatus = mPhotographer.getStatus();
                                LogCus.d("登录返回码stauts是：", returnStatus);
                                // An OK status means the code was sent; any other status shows the
                                // server's msg text as it is.
                                if (mParser.isStatusOk(returnStatus)) {
                                    mView.showToast(ResourceUtils.getString(mContext, R.string.sms_send_ok));
                                } else {
                                    String msg = mPhotographer.getMsg();
                                    mView.showToast(msg);
                                }
                            }
                        }
                    }

                    , new RequestUtils.OnNetworkLostTouch() {

                        @Override
                        public void lostTouch(String msg) {
                        }
                    });
        }
    }

    /**
     * Requests a new captcha image. A fresh random uuid is stored in the field and posted, and on
     * an OK status the returned image URL is passed to the view's showImag. A non-OK status or a
     * null result shows nothing.
     */
    public void getCaptchaCodeBtnCode(final EditText mCaptcha) {
        if (null != mCaptcha) {
            final String url = Restapi.Json.getPatchca;
              // The uuid is assigned before the request goes out, so a later SMS request pairs
              // with this captcha even if its image has not arrived yet.
              uuid = UUID.randomUUID().toString();
            RequestUtils.okPostFormRequest(url, new FormBody.Builder()
                            .add("uuid", uuid)
                            .build(),
                    new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            mView.showToast(ResourceUtils.getString(R.string.network_losttouch));
                            mView.hideProgressbar();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            mView.hideProgressbar();
                            LogCus.json(response);
                            Gson gson = new Gson();
                            Photographer mPhotographer;
                            try {
                                mPhotographer = gson.fromJson(response.body().string(), Photographer.class);
                            } catch (Exception e) {
                                mView.showToast(ResourceUtils.getString(mContext, R.string.return_error));
                                return;
                            }
                            if (null != mPhotographer) {
                                mParser = new IYDUserManager();
                                int returnStatus = mPhotographer.getStatus();
                                LogCus.d("登录返回码stauts是：", returnStatus);
                                if (mParser.isStatusOk(returnStatus)) {
                                    System.out.println(mPhotographer.getResult().getUrl());
                                   mView.showImag(mPhotographer.getResult().getUrl());

                                }
                            }
                        }
                    }

                    , new RequestUtils.OnNetworkLostTouch() {

                        @Override
                        public void lostTouch(String msg) {
                        }
                    });
        }
    }


    /**
     * Entry point for the login button. When Finals.IS_DEBUG is set, the field checks and the SMS
     * code are skipped, and a login with a fixed number is sent through loginViaPhoneNum.
     * Otherwise the phone number and the code are validated in order, each failure with its own
     * toast, and loginByCode runs only when all checks pass. Null fields do nothing.
     */
    public void getLoginInfoPresenter(EditText mPhoneNum, EditText mSmsCode) {

        if (Finals.IS_DEBUG) {
            loginViaPhoneNum("13800000000");
            return;
        }

        if (null != mPhoneNum && null != mSmsCode) {
            String phoneNum = String.valueOf(mPhoneNum.getText());
            String smsCode = String.valueOf(mSmsCode.getText());

            if (StringUtils.isBlank(phoneNum)) {
                mView.showToast(ResourceUtils.getString(R.string.set_phone_num));
                return;
            }

            if (!PhoneUtil.isMobileNum(phoneNum)) {
                mView.showToast(ResourceUtils.getString(R.string.input_phone_num));
                return;
            }

            if (StringUtils.isBlank(smsCode)) {
                mView.showToast(ResourceUtils.getString(R.string.input_sms_code));
                return;
            }

            loginByCode(phoneNum, smsCode);

        }
    }

    /**
     * Posts tel and code to PhoneNumLoginByCode while the progress bar is shown. On an OK status
     * the app is entered only if IYDUserManager accepts the Photographer. A non-OK status shows
     * the server's msg. A lost connection shows the given message and hides the progress bar.
     */
    void loginByCode(final String phoneNum, final String smsCode) {

        mView.showProgressbar();

        final String url = Restapi.Json.PhoneNumLoginByCode;

        RequestUtils.okPostFormRequest(url, new FormBody.Builder()
                        .add("tel", phoneNum)
                        .add("code", smsCode)
                        .build(),
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        mView.showToast(ResourceUtils.getString(R.string.network_losttouch));
                        mView.hideProgressbar();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        mView.hideProgressbar();
                        LogCus.json(response);
                        Gson gson = new Gson();
                        Photographer mPhotographer;
                        try {
                            mPhotographer = gson.fromJson(response.body().string(), Photographer.class);
                        } catch (Exception e) {
                            mView.showToast(ResourceUtils.getString(mContext, R.string.return_error));
                            return;
                        }
                        if (null != mPhotographer) {
                            mParser = new IYDUserManager();
                            int returnStatus = mPhotographer.getStatus();
                            LogCus.d("登录返回码stauts是：", returnStatus);
                            if (mParser.isStatusOk(returnStatus)) {
                                // The cast holds because mParser was assigned an IYDUserManager
                                // just above. A false result leaves the user on this screen with
                                // no message.
                                boolean success = ((IYDUserManager) mParser).isInfoParseSuccessed(mPhotographer);
                                if (success) {
                                    enterApp();
                                }
                            } else {
                                String msg = mPhotographer.getMsg();
                                mView.showToast(msg);
                            }
                        }
                    }
                }

                , new RequestUtils.OnNetworkLostTouch() {

                    @Override
                    public void lostTouch(String msg) {
                        mView.showToast(msg);
                        mView.hideProgressbar();
                    }
                });
    }

    /**
     * Logs in with only a phone number, posted to PhoneNumLogin. After an OK status, the reply's
     * mark decides the outcome: 1 stores the user and enters the app, 2 or 4 shows
     * not_regist_photographer, 3 shows accout_pws_miss, and any other mark shows nothing. Unlike
     * loginByCode, a non-OK status shows the generic return_error rather than the server's msg.
     */
    void loginViaPhoneNum(final String loginingPhoneNum) {

        mView.showProgressbar();

        final String url = Restapi.Json.PhoneNumLogin;

        RequestUtils.okPostFormRequest(url, new FormBody.Builder()
                        .add("tel", loginingPhoneNum)
                        .build(),
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        mView.showToast(ResourceUtils.getString(R.string.network_losttouch));
                        mView.hideProgressbar();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        mView.hideProgressbar();
                        LogCus.json(response);
                        Gson gson = new Gson();
                        Photographer mPhotographer;
                        try {
                            mPhotographer = gson.fromJson(response.body().string(), Photographer.class);
                        } catch (Exception e) {
                            mView.showToast(ResourceUtils.getString(mContext, R.string.return_error));
                            return;
                        }
                        if (null != mPhotographer) {
                            mParser = new IYDUserManager();
                            int returnStatus = mPhotographer.getStatus();
                            LogCus.d("登录返回码stauts是：", returnStatus);
                            if (mParser.isStatusOk(returnStatus)) {
                                int mark = mPhotographer.getMark();
                                LogCus.d("登录mark是：", mark);
                                if (1 == mark) {
                                    boolean success = ((IYDUserManager) mParser).isInfoParseSuccessed(mPhotographer);
                                    if (success) {
                                        enterApp();
                                    }
                                } else if (2 == mark || 4 == mark) {
                                    mView.showToast(ResourceUtils.getString(mContext, R.string.not_regist_photographer));
                                } else if (3 == mark) {
                                    mView.showToast(ResourceUtils.getString(mContext, R.string.accout_pws_miss));
                                }
                            } else {
                                mView.showToast(ResourceUtils.getString(mContext, R.string.return_error));
                            }
                        }
                    }
                }

                , new RequestUtils.OnNetworkLostTouch() {

                    @Override
                    public void lostTouch(String msg) {
                        mView.showToast(msg);
                        mView.hideProgressbar();
                    }
                });
    }

    /**
     * Opens the main list and then finishes this activity, so going back from the main list does
     * not return to the login screen.
     */
    private void enterApp() {
        ToggleAcitivyUtil.toMainListActivity(mContext, true);
        mContext.finish();
    }
}
