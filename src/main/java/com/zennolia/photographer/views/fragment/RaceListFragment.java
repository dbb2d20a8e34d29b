/*
 * Shows one of three lists in a RecyclerView with pull-to-refresh: races, activities or test
 * activities. The int type passed through newInstance chooses the list. onCreateView binds the
 * views first, then asks Presenter_SettingActivity for storage usage and has Presenter_HomePage
 * fetch the first page. Both presenters answer through the View_HomePage and View_SettingActivity
 * callbacks below. Each callback posts its work to the UI thread. All three list callbacks share
 * the one list mDatas, replacing it on init or reload and appending to it on load-more. They then
 * refill their own adapter.
 */
package com.zennolia.photographer.views.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolia.photographer.R;
import com.zennolia.photographer.adapter.ActivityListAdapter;
import com.zennolia.photographer.adapter.ActivityTestListAdapter;
import com.zennolia.photographer.adapter.RaceListAdapter;
import com.zennolia.photographer.customerview.CircleProgressBar.CircularProgress;
import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.model.UploadWatermarkBean;
import com.zennolia.photographer.presenters.Presenter_HomePage;
import com.zennolia.photographer.presenters.Presenter_SettingActivity;
import com.zennolia.photographer.utils.Dialogutils;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.PreferencesUtils;
import com.zennolia.photographer.utils.ToastUtils;
import com.zennolia.photographer.viewinterface.View_HomePage;
import com.zennolia.photographer.viewinterface.View_SettingActivity;

import java.io.File;
import java.util.ArrayList;

public class RaceListFragment extends Fragment implements View_HomePage, View_SettingActivity, View.OnClickListener {

    private static final String USER_UID = "user_vip_uid";
    public static final int TAG_RACE = 0;//用来标识赛事数据
    public static final int TAG_ACTIVITY = 1;//同上，活动数据
    public static final int TAG_ACTIVITEST = 2;//同上，活动数据
    /**
     * Argument key for the list type. If the arguments or the key are absent, type stays 0, which
     * is TAG_RACE.
     */
    public static final String TYPE = "type";
    public static final String ARG_PARAM2 = "param2";
    private Activity mActivity;

    private int type;
    private String mParam2;
    Presenter_HomePage mPresenter;
    RaceListAdapter mRaceAdapter;
    ActivityListAdapter mActivityAdapter;
    ActivityTestListAdapter mActivityTestAdapter;
    /**
     * Page counters passed as the first argument of the fetch calls. A pull-to-refresh sets the
     * counter for the current type back to 0, and onDestroy resets both.
     */
    private int mRaceClickLoadMoreBtnTime = 0;
    private int mActivityClickLoadMoreBtnTime = 0;
    @BindView(R.id.recycler_view_racelist)
    RecyclerView recyclerViewRacelist;
    @BindView(R.id.refreshLayout_racelist)
    SwipeRefreshLayout refreshLayoutRacelist;
    @BindView(R.id.race_list_progress_bar)
    CircularProgress raceListProgressBar;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    @BindView(R.id.full_storage_sb)
    ProgressBar fullStorageSb;
    @BindView(R.id.full_storage_tv)
    TextView fullStorageTv;
    @BindView(R.id.full_storage_lin)
    LinearLayout fullStorageLin;


    /**
     * One list shared by every list type. The show callbacks replace it or grow it in place before
     * handing it to an adapter.
     */
    ArrayList<HomePageModel> mDatas;

    private Presenter_SettingActivity mPresenterSetting;

    public RaceListFragment() {
    }

    /**
     * Packs type and param2 into the argument Bundle, which onCreate reads back.
     */
    public static Fragment newInstance(int type, String param2) {
        RaceListFragment fragment = new RaceListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before initView and initData, because both touch bound fields
        // such as recyclerViewRacelist and fullStorageLin.
        View inflate = inflater.inflate(R.layout.fragment_race_list, container, false);
        ButterKnife.bind(this, inflate);
        initView();
        initData();
        return inflate;
    }

    /**
     * Creates the settings presenter only once, then requests storage usage. The answer arrives in
     * getOverplusStorageSpace.
     */
    private void initView() {
        if (mPresenterSetting == null) {
            mPresenterSetting = new Presenter_SettingActivity(getActivity(), this);
        }
        mPresenterSetting.getOverplusStorageSpace(-1);
    }

    /**
     * Builds all three adapters but attaches only the one for the current type. Type 0 uses the
     * race adapter, 2 uses the test adapter, and any other value uses the activity adapter.
     */
    private void initData() {
        mRaceAdapter = new RaceListAdapter(mActivity);
        mActivityAdapter = new ActivityListAdapter(mActivity);
        mActivityTestAdapter = new ActivityTestListAdapter(mActivity);
        mPresenter = new Presenter_HomePage(mActivity, this);
        if (type == TAG_RACE) {
            recyclerViewRacelist.setAdapter(mRaceAdapter);
        } else if (TAG_ACTIVITEST == type) {
            recyclerViewRacelist.setAdapter(mActivityTestAdapter);
        } else {
            recyclerViewRacelist.setAdapter(mActivityAdapter);
        }
        recyclerViewRacelist.setLayoutManager(new LinearLayoutManager(mActivity));
        // 0 为首次加载
        if (type == TAG_RACE) {
            fullStorageLin.setVisibility(View.GONE);
            mPresenter.fetchRaceList(mRaceClickLoadMoreBtnTime, Finals.FETCH_INIT, this.type);
        } else if (TAG_ACTIVITEST == type) {
            fullStorageLin.setVisibility(View.GONE);
            mPresenter.fetchActivityList(mActivityClickLoadMoreBtnTime, Finals.FETCH_INIT, this.type);
        } else {
            fullStorageLin.setVisibility(View.VISIBLE);
            mPresenter.fetchActivityList(mActivityClickLoadMoreBtnTime, Finals.FETCH_INIT, this.type);

        }

        //设置下拉刷新事件，1 为下拉刷新
        refreshLayoutRacelist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the matching page counter and reloads with FETCH_RELOAD. Only type 1 also
                // refreshes the storage bar. A type value other than 0, 1 or 2 triggers no reload
                // here.
                if (RaceListFragment.this.type == TAG_RACE) {
                    //如果是赛事数据
                    mRaceClickLoadMoreBtnTime = 0;
                    if (mPresenter != null) {
                        mPresenter.fetchRaceList(mRaceClickLoadMoreBtnTime, Finals.FETCH_RELOAD, RaceListFragment.this.type);
                    }

                } else if (TAG_ACTIVITY == RaceListFragment.this.type) {

                    //否则为活动数据
                    mActivityClickLoadMoreBtnTime = 0;
                    if (mPresenter != null) {
                        mPresenter.fetchActivityList(mActivityClickLoadMoreBtnTime, Finals.FETCH_RELOAD, RaceListFragment.this.type);
                        if (mPresenterSetting != null) {
                            mPresenterSetting.getOverplusStorageSpace(-1);
                        }
                    }
                } else if (TAG_ACTIVITEST == RaceListFragment.this.type) {
                    //否则为活动数据
                    mActivityClickLoadMoreBtnTime = 0;
                    if (mPresenter != null) {
                        mPresenter.fetchActivityList(mActivityClickLoadMoreBtnTime, Finals.FETCH_RELOAD, RaceListFragment.this.type);
                    }
                }
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroing the counters means a recreated instance starts again from the first page.
        mRaceClickLoadMoreBtnTime = 0;
        mActivityClickLoadMoreBtnTime = 0;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showRacelist(final ArrayList<HomePageModel> datas, final int fetchType) {
        // Posts to the UI thread, so the presenter may call this from any thread. It stops the
        // refresh spinner first, because the fetch has finished either way.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayoutRacelist != null) {
                    refreshLayoutRacelist.setRefreshing(false);
                }
                boolean hasNoContent = (datas == null || 0 == datas.size());
                // On init or reload, the list is replaced even by null or an empty list. On
                // load-more, empty results are ignored and others are appended. Example: with 10
                // items held, a load-more of 5 gives 15, and an empty load-more leaves 10.
                switch (fetchType) {
                    case Finals.FETCH_INIT:
                    case Finals.FETCH_RELOAD:
                        mDatas = datas;
                        LogCus.d("showList>>>  FETCH_INIT");
                        break;
                    case Finals.FETCH_LOAD_MORE:
                        LogCus.d("showList>>>  FETCH_LOAD_MORE");
                        if (!hasNoContent) {
                            if (mDatas == null) {
                                mDatas = datas;
                            } else {
                                mDatas.addAll(datas);
                            }
                        }
                        break;

                }
                // The race adapter receives the shared list, which may be null after an init or
                // reload that returned nothing.
                mRaceAdapter.fillData(mDatas);

            }
        });

    }

    @Override
    public void showActivityList(final ArrayList<HomePageModel> datas, final int fetchType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayoutRacelist != null) {
                    refreshLayoutRacelist.setRefreshing(false);
                }
                boolean hasNoContent = (datas == null || 0 == datas.size());
                switch (fetchType) {
                    case Finals.FETCH_INIT:
                    case Finals.FETCH_RELOAD:
                        mDatas = datas;
                        LogCus.d("showList>>>  FETCH_INIT");
                        break;
                    case Finals.FETCH_LOAD_MORE:
                        LogCus.d("showList>>>  FETCH_LOAD_MORE");
                        if (!hasNoContent) {
                            if (mDatas == null) {
                                mDatas = datas;
                            } else {
                                mDatas.addAll(datas);
                            }
                        }
                        break;

                }

                // Same merge rule as showRacelist, but the result fills the activity adapter.
                mActivityAdapter.fillData(mDatas);
            }
        });
    }

    @Override
    public void showActivityTestList(final ArrayList<HomePageModel> datas, final int fetchType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayoutRacelist != null) {
                    refreshLayoutRacelist.setRefreshing(false);
                }
                boolean hasNoContent = (datas == null || 0 == datas.size());
                switch (fetchType) {
                    case Finals.FETCH_INIT:
                    case Finals.FETCH_RELOAD:
                        mDatas = datas;
                        LogCus.d("showList>>>  FETCH_INIT");
                        break;
                    case Finals.FETCH_LOAD_MORE:
                        LogCus.d("showList>>>  FETCH_LOAD_MORE");
                        if (!hasNoContent) {
                            if (mDatas == null) {
                                mDatas = datas;
                            } else {
                                mDatas.addAll(datas);
                            }
                        }
                        break;

                }

                // Same merge rule again, filling the test-activity adapter.
                mActivityTestAdapter.fillData(mDatas);
            }
        });
    }

    @Override
    public void noMoreData(final int type) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every view access is null-checked, because the callback may arrive after the
                // bound fields have been cleared.
                if (refreshLayoutRacelist != null) {
                    refreshLayoutRacelist.setRefreshing(false);
                }
                if (noDataTv != null) {
                    noDataTv.setVisibility(View.VISIBLE);

                }

                if (type == 1) {
                    if (noDataTv != null) {

                        noDataTv.setText("暂无赛事~");
                    }
                } else {

                    if (noDataTv != null) {

                        noDataTv.setText("暂无活动~");
                    }
                }
            }
        });
    }

    /**
     * Shows the circular progress bar on the UI thread, skipping it when the view is no longer
     * bound.
     */
    @Override
    public void showProgressbar() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (raceListProgressBar != null) {
                    raceListProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideProgressbar() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (raceListProgressBar != null) {
                    raceListProgressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Wrapped in runOnUiThread so presenters can call it off the main thread. It is also called
     * from inside the storage callback.
     */
    @Override
    public void showToast(final String info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(mActivity, info);
            }
        });

    }

    @Override
    public void getOverplusStorageSpace(final UploadWatermarkBean uploadWatermarkBean) {

        // Fills the storage label and bar from the result. It returns early when the result body
        // is null. The label is updated only when the storage text is non-empty.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                UploadWatermarkBean.ResultBean result = uploadWatermarkBean.getResult();
                if (result == null) {
                    return;
                }
                if (null != fullStorageTv && !TextUtils.isEmpty(result.getStorage_space())) {
                    fullStorageTv.setText(result.getStorage_space());
                }
                // The storage percentage is used directly as the bar's progress value.
                fullStorageSb.setProgress(result.getStorage_persent());
                try {
                    //全部存储空间满时候的seek样式图片
                    fullStorageSb.setProgressDrawable(getResources().getDrawable(R.drawable.seekber_bager));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 提示只弹一次
                if (TextUtils.isEmpty(PreferencesUtils.getString(mActivity, "OverplusStorageSpace", ""))) {
                    int is_attention = result.getIs_attention();
                    int is_creater = result.getIs_creater();
                    if (is_attention == 1) {
                        if (is_creater == 1) {

                            PreferencesUtils.putString(mActivity, "OverplusStorageSpace", "frist");
                            initDialog(result.getStorage_persent(), result.getStorage_space(), result.getAttention(), result.getConn_tel());
                        } else {
                            //提示
                            showToast(result.getAttention());
                        }
                    }

                }
            }
        });

    }

    /**
     * Shows the full-storage dialog with usage and contact details. Its button only closes the
     * dialog.
     */
    private void initDialog(int storagePersent, String storageSpace, String attention, String connTel) {
        Dialogutils.showFullStorageDialog(mActivity, storagePersent, storageSpace, attention, connTel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogutils.hideAialog();
            }
        });

    }

    /**
     * Returns true only when a directory for the package exists under the fixed data path and this
     * process can see it.
     */
    public static boolean isAppInstalled(String packageName) {
        File file = new File("/data/data/" + packageName);
        return file.exists();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
