/*
 * Loads the race and activity lists for the home page view. Both fetch methods show a progress bar
 * on an initial fetch. For the test race type they parse built-in sample JSON and return at once;
 * otherwise they post the user id and album_type as a form to raceListWithUid and parse the JSON
 * reply through HomePageManager.parseResponse in the callback. fetchRaceList also appends a
 * built-in sample race to the server list. Results go to the View_HomePage, and an empty result
 * calls noMoreData with 1 for races or 2 for activities.
 */
package com.zennolia.photographer.presenters;

import android.app.Activity;

import com.zennolia.photographer.R;
import com.zennolia.photographer.config.Restapi;
import com.zennolia.photographer.manager.HomePageManager;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.model.HomePageModel;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.RequestUtils;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.viewinterface.View_HomePage;
import com.zennolia.photographer.views.fragment.RaceListFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Presenter_HomePage extends APresenter_FetchList {
    private Activity mActivity;
    private View_HomePage mView;

    public Presenter_HomePage(Activity activity, View_HomePage view) {
        this.mActivity = activity;
        this.mView = view;
    }

    /**
     * The progress bar is shown only for FETCH_INIT, but every path hides it.
     */
    public void fetchRaceList(int index, final int fetchType, final int raceType) {
        if (fetchType == Finals.FETCH_INIT) {
            mView.showProgressbar();
        }
        // test type: show a built-in sample list instead of requesting the server
        if (raceType == RaceListFragment.TAG_ACTIVITEST) {
            JSONObject object = null;
            try {
                // If this sample fails to parse, object stays null and that null is passed to
                // parseResponse.
                object = new JSONObject("{\"result\":[{\"start_time\":1631019012000,\"upload_type\":0,\"field\":\"北京\",\"end_upload_time\":1703520000000,\"city\":\"北京\",\"end_time\":1703520000000,\"start_upload_time\":1607616000000,\"id\":9531,\"title\":\"上传测试专用\",\"portal_pic\":null,\"poster\":\"http:\\/\\/oss.media.example\\/img\\/test\\/webview\\/_20190329175238_1553853158577.png\",\"gps_list\":[{\"id\":1748,\"location\":\"北京市\",\"gps_latitude\":" +
                        "39.90469,\"gps_longitude\":116.40717}]}],\"status\":0}\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<HomePageModel> list = new HomePageManager().parseResponse(object);
            // The parsed list goes to the view with no null or size check.
            mView.showRacelist(list, fetchType);
            mView.hideProgressbar();
            return;
        }
        // The logged-in uid is sent as a decimal string with no check here that it is positive.
        final long uid = IYDUserManager.getUserLoginedUID();
        String url = Restapi.Json.raceListWithUid;
        LogCus.d("url>>>" + url);
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid + "")
                .add("album_type", raceType + "")
                .build();
        LogCus.d("uid>>>" + uid);
        LogCus.d("race_type>>>" + raceType);
        // There are three outcomes: onFailure for I/O errors, onResponse for any reply, and
        // lostTouch, which takes a message from RequestUtils.
        RequestUtils.okPostFormRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mView.showToast(ResourceUtils.getString(R.string.network_losttouch));
                mView.hideProgressbar();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden here before parsing and again at the end of the method, so the view
                // receives two hide calls on this path.
                mView.hideProgressbar();
                LogCus.json(response);
                JSONObject responseObject = null;
                try {
                    // The body can be read only once, and it is read here.
                    responseObject = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.showToast(ResourceUtils.getString(R.string.data_parse_error));
                }
                // Body text that is not JSON leaves responseObject null, and that null is passed on to
                // parseResponse.
                ArrayList<HomePageModel> resultList = new HomePageManager().parseResponse(responseObject);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject("{\"result\":[{\"start_time\":1631019012000,\"upload_type\":0,\"field\":\"北京\",\"end_upload_time\":2694606991434,\"city\":\"北京\",\"end_time\":2694606991434,\"start_upload_time\":1607616000000,\"id\":9531,\"title\":\"上传测试专用\",\"portal_pic\":null,\"poster\":\"http:\\/\\/oss.media.example\\/img\\/test\\/webview\\/_20190329175238_1553853158577.png\",\"gps_list\":[{\"id\":1748,\"location\":\"北京市\",\"gps_latitude\":" +
                            "39.90469,\"gps_longitude\":116.40717}]}],\"status\":0}\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // append the built-in test race to the server list
                ArrayList<HomePageModel> testRaceList = new HomePageManager().parseResponse(jsonObject);
                if (resultList != null) {
                    resultList.add(testRaceList.get(0));
                }
                // Because the sample is appended whenever resultList is not null, the else branch
                // runs only when parseResponse returned null.
                if (resultList != null && resultList.size() > 0) {
                    mView.showRacelist(resultList, fetchType);
                } else {
                    // The value 1 marks the race list, as opposed to 2 for the activity list.
                    mView.noMoreData(1);
                }
                mView.hideProgressbar();
            }
        }, new RequestUtils.OnNetworkLostTouch() {
            @Override
            public void lostTouch(String errorMsg) {
                mView.showToast(errorMsg);
                mView.hideProgressbar();
            }
        });
    }

    /**
     * Follows fetchRaceList, with three differences: the test branch calls showActivityTestList
     * and only for a non-empty list, the server path appends no sample, and an empty result
     * reports 2.
     */
    public void fetchActivityList(int index, final int fetchType, final int raceType) {
        if (fetchType == Finals.FETCH_INIT) {
            mView.showProgressbar();
        }
        // test type: show a built-in sample list instead of requesting the server
        if (raceType == RaceListFragment.TAG_ACTIVITEST) {
            HomePageManager manager = new HomePageManager();
            JSONObject object = null;
            try {
                object = new JSONObject("{\"result\":[{\"start_time\":1631019012000,\"upload_type\":0,\"field\":\"北京\",\"end_upload_time\":2526290666000,\"city\":\"北京\",\"end_time\":1703520000000,\"start_upload_time\":1607616000000,\"id\":8,\"title\":\"上传测试专用_服务器只保留少量\",\"portal_pic\":null,\"poster\":\"https:\\/\\/media.example\\/yd_media\\/static\\/images\\/act\\/banner-0.jpg\",\"gps_list\":[{\"id\":1748,\"location\":\"北京市\",\"gps_latitude\":" +
                        "39.90469,\"gps_longitude\":116.40717}]}],\"status\":0}\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList<HomePageModel> list = manager.parseResponse(object);
            if (list != null && list.size() > 0) {
                mView.showActivityTestList(list, fetchType);
            }
            mView.hideProgressbar();
            return;
        }
        final long uid = IYDUserManager.getUserLoginedUID();
        // Same endpoint and form as the race list; the two methods differ only in how they show
        // the result.
        String url = Restapi.Json.raceListWithUid;
        LogCus.d("url>>>" + url);
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid + "")
                .add("album_type", raceType + "")
                .build();
        LogCus.d("uid>>>" + uid);
        LogCus.d("race_type>>>" + raceType);
        RequestUtils.okPostFormRequest(url, formBody, new Callback() {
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
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.showToast(ResourceUtils.getString(R.string.data_parse_error));
                }
                // A reply that is not JSON leaves jsonObject null, and that null is passed on to
                // parseResponse.
                ArrayList<HomePageModel> resultList = new HomePageManager().parseResponse(jsonObject);
                if (resultList != null && resultList.size() > 0) {
                    mView.showActivityList(resultList, fetchType);
                } else {
                    mView.noMoreData(2);
                }
                mView.hideProgressbar();
            }
        }, new RequestUtils.OnNetworkLostTouch() {
            @Override
            public void lostTouch(String errorMsg) {
                mView.showToast(errorMsg);
                mView.hideProgressbar();
            }
        });
    }
}
