/*
 * Login screen that shows an image captcha, requests an SMS code and logs in with a phone number.
 * onCreate binds the views, attaches click listeners, creates the presenter with the captcha image
 * view and asks it for the first captcha; taps then route to presenter methods. The
 * View_LoginActivity callbacks hand the input fields to the presenter, and the callbacks that
 * touch the UI post their work to the main thread.
 */
package com.zennolia.photographer.views.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolia.photographer.R;
import com.zennolia.photographer.presenters.Presenter_LoginActivity;
import com.zennolia.photographer.utils.ImageUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.viewinterface.View_LoginActivity;
import com.zennolia.photographer.views.baseview.BaseActivity;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View_LoginActivity, View.OnClickListener {

    /**
     * Created once in onCreate, after the views are bound, and released in onDestroy.
     */
    Presenter_LoginActivity mPresenter;
    //输入验证码
    @BindView(R.id.CaptchaTextCode)
    EditText CaptchaTextCode;
    //输入短信验证码
    @BindView(R.id.SMSTextCode)
    EditText SMSTextCode;
    //获取短信验证码
    @BindView(R.id.buttonSMSCode)
    TextView buttonSMSCode;
    //展示验证码的图片
    @BindView(R.id.captcha_pic)
    ImageView captcha_pic;

    @BindView(R.id.login_iv)
    TextView loginIv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.etphoneNumLogin)
    EditText etphoneNumLogin;
    @BindView(R.id.layout_phone_num_login)
    RelativeLayout layoutPhoneNumLogin;
    @BindView(R.id.login_top_layout)
    RelativeLayout loginTopLayout;
    private AlertDialog mDialogLogout;
    /**
     * The context that showToast passes to ToastUtils; set in onCreate and cleared in onDestroy.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Registered after binding, because the view fields stay null until ButterKnife.bind runs.
        initListener();
        if (mPresenter == null) {
            // The presenter receives captcha_pic directly, so binding must come first.
            mPresenter = new Presenter_LoginActivity(this, this, captcha_pic);
        }
        mContext = this;
        // Requests the first captcha as soon as the screen opens, with no tap.
        mPresenter.btnCaptchaCodClicked();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter = null;
        mContext = null;
    }

    private void initListener() {
        // These three views share this activity's onClick, which tells them apart by id.
        loginIv.setOnClickListener(this);
        buttonSMSCode.setOnClickListener(this);
        captcha_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //获取短信验证码
            case R.id.buttonSMSCode:
                // The no-argument overload is used here; the getSMSCode callback calls the
                // overload that takes the phone and captcha fields.
                mPresenter.getSMSCodeBtnCode();
                break;
            case R.id.captcha_pic:
                // Tapping the captcha image asks for a new one.
                mPresenter.btnCaptchaCodClicked();
                break;
            case R.id.login_iv:
                mPresenter.btnLoginPhoneNumClicked();
                break;
            case R.id.left_back_ib:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void showToast(final String info) {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mContext, info);
            }
        });
    }
    /**
     * 获取短信验证码
     */
    @Override
    public void getSMSCode() {
        mPresenter.getSMSCodeBtnCode(etphoneNumLogin, CaptchaTextCode);
    }

    /**
     * 获取验证码
     */
    @Override
    public void getCaptchaCode() {
        mPresenter.getCaptchaCodeBtnCode(etphoneNumLogin);
    }

    /**
     * 登录
     */
    @Override
    public void loginUsePhoneNum() {
        mPresenter.getLoginInfoPresenter(etphoneNumLogin, SMSTextCode);
    }

    /**
     * 显示验证码图片
     *
     * @param url
     */
    @Override
    public void showImag(final String url) {

        // Posting to the image view's queue runs the load on the UI thread, so this may be called
        // from a background thread.
        captcha_pic.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.showImgViaNet(captcha_pic, url);
            }
        });
    }

    @Override
    public void showProgressbar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public void hideProgressbar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

}
