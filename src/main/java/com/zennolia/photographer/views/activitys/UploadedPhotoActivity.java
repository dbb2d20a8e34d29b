/*
 * Shows, in a paged grid, the photos or videos that the logged-in user uploaded to one activity,
 * chosen by the id and media type in the launching Intent. onCreate binds views, reads the extras,
 * builds the presenter and adapter, lays out the grid and requests page 0; pull-to-refresh
 * requests page 0 again, and reaching the bottom of the list requests the next page. The presenter
 * answers through the View_UserUploadPic callbacks, and those that do work post it to the UI
 * thread. mUploadMoreCount is shared by all three request paths and by showUploadData, which
 * replaces the list on page 0 and appends otherwise.
 */
package com.zennolia.photographer.views.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolia.photographer.R;
import com.zennolia.photographer.adapter.Fixed;
import com.zennolia.photographer.adapter.GridSpanSizeLookup;
import com.zennolia.photographer.adapter.UserUploadPicAdapter;
import com.zennolia.photographer.listeners.LoadMoreOnScrollListener;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.presenters.Presenter_UploadedPhotoActivity;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.views.baseview.BaseActivity;
import com.zennolia.photographer.views.baseview.View_UserUploadPic;

import java.util.ArrayList;

/**
 * 已上传照片
 */
public class UploadedPhotoActivity extends BaseActivity implements View_UserUploadPic, View.OnClickListener {

    /*从前一个Activity传递过来的值*/
    public static final String ACTIVITY_ID = "activity_id";
    public static final String TITLE = "title";
    public static final String MEDIA_TYPE = "media_type";

    /**
     * 每行个数
     */
    private static final int ROW_NUMBER_PER_LINE = 3;


    /**
     * Passed to GridSpanSizeLookup as both of its spacing arguments, so column and row gaps use
     * the same value.
     */
    private static final int SPACE_COL_ROW = 5;
    /**
     * 屏幕宽度
     */
    protected int WIDTH_SCREEN;
    /**
     * 单个item高度
     */
    protected float BASE_HEIGHT;

    @BindView(R.id.upload_recycler_view)
    RecyclerView uploadRecyclerView;


    /*用户已传图片adapter*/
    private UserUploadPicAdapter mUploadAdapter;
    private Presenter_UploadedPhotoActivity mPresenter;
    private long mUid;
    //上传图片的活动id
    private int mActivityId;
    //上传图片的活动title
    private String mTitle;
    //图片和视频二者选取的标识
    private int mMediaType;
    /*分页加载，已传图片加载的总次数*/
    private int mUploadMoreCount = 0;

    @BindView(R.id.left_back_ib)
    TextView leftBackIb;        //返回
    @BindView(R.id.tv_title)
    TextView tvTitle;           //标题
    @BindView(R.id.pic_num)
    TextView pic_num;           //上传照片数量
    @BindView(R.id.refreshLayout_useruploadpic)
    SwipeRefreshLayout refreshLayoutUseruploadpic;
    @BindView(R.id.no_data_tv)     //暂无数据
            TextView noDataTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_photo);
        // Binding must come before initData, which already uses refreshLayoutUseruploadpic and
        // uploadRecyclerView.
        ButterKnife.bind(this);
        mUid = IYDUserManager.getUserLoginedUID();

        // initData has to run first: it sets WIDTH_SCREEN, BASE_HEIGHT, mPresenter and
        // mUploadAdapter, and initView and the fetch below use all of them.
        initData();
        initView();
        initListener();

        mUploadMoreCount = 0;
        mPresenter.fetchUserUploadDatas(mUid, mActivityId, mUploadMoreCount, mMediaType);
    }


    private void initData() {
        WindowManager windowManager = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // WIDTH_SCREEN must be set before getBaseHeight, which picks the item height from it.
        WIDTH_SCREEN = display.getWidth();
        BASE_HEIGHT = getBaseHeight();
        //获取上个界面传来的值
        Intent intent = getIntent();
        // Missing extras read as 0 for the id and the media type, and as null for the title.
        mActivityId = intent.getIntExtra(ACTIVITY_ID, 0);
        mTitle = intent.getStringExtra(TITLE);
        mMediaType = intent.getIntExtra(MEDIA_TYPE, 0);

        if (mPresenter == null)
            mPresenter = new Presenter_UploadedPhotoActivity(this, this);

        refreshLayoutUseruploadpic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes showUploadData replace the adapter contents instead of
                // appending.
                mUploadMoreCount = 0;
                mPresenter.fetchUserUploadDatas(mUid, mActivityId, mUploadMoreCount, mMediaType);
            }
        });

        /** 创建适配器 */
        mUploadAdapter = new UserUploadPicAdapter(this, mActivityId + "");

        uploadRecyclerView.addItemDecoration(new GridSpanSizeLookup.GridSpacingItemDecoration());
    }

    private void initView() {
        tvTitle.setText(mTitle);
        Fixed.GridLayoutManager manager = new Fixed.GridLayoutManager(this, WIDTH_SCREEN);
        // One lookup instance is registered on the adapter, both as its span-size manager and as a
        // listener, and on the layout manager, so all three work from the same object.
        GridSpanSizeLookup gridSpanSizeLookup = new GridSpanSizeLookup(WIDTH_SCREEN,
                BASE_HEIGHT, SPACE_COL_ROW, SPACE_COL_ROW, ROW_NUMBER_PER_LINE);
        mUploadAdapter.setSpanSizeManager(gridSpanSizeLookup);
        manager.setSpanSizeLookup(gridSpanSizeLookup);
        mUploadAdapter.addListener(gridSpanSizeLookup);

        uploadRecyclerView.setLayoutManager(manager);
        uploadRecyclerView.setItemAnimator(new DefaultItemAnimator());//添加动画
        uploadRecyclerView.setHasFixedSize(false);
        //滑到底部的监听，实现滑动自动加载功能
        LoadMoreOnScrollListener listener = new LoadMoreOnScrollListener(new LoadMoreOnScrollListener.Listener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // The counter is raised before the request, so the reply is treated as a later
                // page and appended.
                mUploadMoreCount++;
                mPresenter.fetchUserUploadDatas(mUid, mActivityId, mUploadMoreCount, mMediaType);
                LogCus.d("load more >>> onLoadMore");
            }
        }, uploadRecyclerView.getContext());
        uploadRecyclerView.addOnScrollListener(listener);

        //设置adapter
        uploadRecyclerView.setAdapter(mUploadAdapter);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initListener() {
        leftBackIb.setOnClickListener(this);
    }

    protected float getBaseHeight() {

        // Example: a 720-pixel-wide screen fails the first test and gets 280; a screen 640 pixels
        // wide or narrower gets 240, and one wider than 960 gets 320.
        if (WIDTH_SCREEN <= 640)
            return 240;
        else if (WIDTH_SCREEN <= 960)
            return 280;
        else
            return 320;
    }


    /**
     * View_UserUploadPic接口回调，显示上传图片数据
     *
     * @param datas ArrayList<Photo>
     */
    @Override
    public void showUploadData(final ArrayList<Photo> datas) {
        // Presenter callbacks are posted to the UI thread, and the null checks skip views that
        // unbinding has cleared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayoutUseruploadpic != null) {
                    refreshLayoutUseruploadpic.setRefreshing(false);
                }
                // A null or empty list only stops the refresh spinner, leaving the adapter and the
                // no-data label as they were.
                if (datas != null && datas.size() > 0) {
                    if (noDataTv != null)
                        noDataTv.setVisibility(View.GONE);
                    // The counter is read when the result arrives, not when the request was made.
                    if (mUploadMoreCount == 0) {
                        mUploadAdapter.setData(datas);
                    } else {
                        mUploadAdapter.fillData(datas);
                    }
                }
            }
        });
    }

    /**
     * 显示“没有照片”，当照片为0时显示
     */
    @Override
    public void noUploadData() {
        // This also stops the spinner, so a refresh that returns nothing does not leave it
        // spinning.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayoutUseruploadpic != null)
                    refreshLayoutUseruploadpic.setRefreshing(false);
                // showUploadData hides it again once photos arrive.
                if (noDataTv != null)
                    noDataTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 显示照片总数
     */
    @Override
    public void photoSum(final int num, int media_type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Media types 1 and 3 format num into the video_sum string; any other value uses
                // photo_sum.
                if (media_type == 1 || media_type == 3) { //判断选取的是什么类型
                    pic_num.setText(getResources().getString(R.string.video_sum, num));
                } else pic_num.setText(getResources().getString(R.string.photo_sum, num));
            }
        });
    }

    /**
     * 显示提示信息
     */
    @Override
    public void showToast(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(UploadedPhotoActivity.this, info);
            }
        });
    }

    /**
     * 显示ProgressBar
     */
    @Override
    public void showProgressbar() {

    }

    /**
     * 隐藏ProgressBar
     */
    @Override
    public void hideProgressbar() {

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only the back control is registered with this listener, so other ids are ignored.
        if (id == R.id.left_back_ib) {
            finish();
        }
    }
}
