/*
 * Splash screen that fades in the default image and then sends the presenter's hello request.
 * onCreate binds the views, creates the presenter, links the handler to it and starts a 1.5 second
 * fade-in whose end calls sayHello; tapping either image sends the same request again. Messages
 * arriving on the handler are passed to the presenter's msgHandled until onDestroy unlinks it.
 */
package com.zennolia.photographer.views.activitys;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolia.photographer.R;
import com.zennolia.photographer.presenters.Presenter_Launcher;
import com.zennolia.photographer.viewinterface.IViewLaunch;
import com.zennolia.photographer.views.baseview.BaseActivity;

/**
 * 启动页：splash
 */
public class Launcher extends BaseActivity implements IViewLaunch,View.OnClickListener {


    private static final String TAG = Launcher.class.getSimpleName();

    /**
     * Each Launcher instance has its own presenter, which its handler forwards to. onDestroy clears
     * both, and the handler checks for null before forwarding.
     */
    private Presenter_Launcher mPresenter;
    /**
     * Created with the activity on the main thread, so its messages are handled on the main
     * looper.
     */
    private MSGHandler mHandler = new MSGHandler();

    @BindView(R.id.load_pic_default)
    ImageView loadPicDefault;
    @BindView(R.id.load_pic)
    ImageView loadPic;
    IntentFilter iFilter;

    /**
     * 显示默认启动图及其渐显动画
     */
    public void showDefaultLaunrchPic() {
        loadPicDefault.setVisibility(View.VISIBLE);
        loadPic.setVisibility(View.GONE);
        initAnim(loadPicDefault);
    }

    @Override
    public void sayHello() {
        // The presenter receives mHandler, whose messages are forwarded to its msgHandled.
        mPresenter.sayHello(mHandler);
    }

    @Override
    public void onClick(View v) {
        // Both images send the same request, so a tap during the fade-in adds a request before the
        // automatic one.
        switch (v.getId()) {
            case R.id.load_pic:
            case R.id.load_pic_default:
                mPresenter.sayHello(mHandler);
                break;
            default: break;
        }
    }


    /**
     * Static, so it holds no implicit reference to the activity; its only link is mPresenter.
     */
    public static class MSGHandler extends Handler {
        Presenter_Launcher mPresenter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPresenter != null) {
                mPresenter.msgHandled(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);

        // The presenter is this instance's own, so its view and activity are this Launcher.
        if (mPresenter == null) {
            mPresenter = new Presenter_Launcher(this, this);
        }
        // Linked only after the presenter exists; messages handled before this are not forwarded.
        mHandler.mPresenter = mPresenter;
        //显示默认启动图
        showDefaultLaunrchPic();

        // Listeners are set after binding, since the fields stay null until ButterKnife.bind runs.
        loadPic.setOnClickListener(this);
        loadPicDefault.setOnClickListener(this);
    }

    //设置动画
    private void initAnim(ImageView mBackgroundImg) {
        // Fades from transparent to opaque over 1500 ms; setFillAfter keeps the image opaque after
        // the end instead of reverting.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(1500);
        aa.setFillAfter(true);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The request starts only once the fade-in completes.
                sayHello();
            }
        });
        mBackgroundImg.startAnimation(aa);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears this instance's presenter only; another Launcher instance keeps its own.
        mPresenter = null;
        mHandler.mPresenter = null;
    }

}
