/*
 * Loads one page of a user's uploaded media for an activity group with a GET request and passes
 * the parsed Photo list and the total photo count to View_UserUploadPic. The query string is built
 * by hand. ConcernAmongUsersManager turns the JSON reply into Photo objects, while the presenter
 * only picks the endpoint and the page and reports empty results.
 */
package com.zennolia.photographer.presenters;

import android.app.Activity;

import com.zennolia.photographer.R;
import com.zennolia.photographer.config.Restapi;
import com.zennolia.photographer.manager.ConcernAmongUsersManager;
import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.RequestUtils;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.views.baseview.View_UserUploadPic;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Presenter_UploadedPhotoActivity {

    public final static String LOG_TAG = Presenter_UploadedPhotoActivity.class.getSimpleName();
    /**
     * Page size for ordinary media. Page n starts at index n * 20, so page 2 requests items 40 to
     * 59.
     */
    private static final int requestSize = 20;
    private Activity mActivity;
    private View_UserUploadPic mView;
    private ConcernAmongUsersManager mManager;

    public Presenter_UploadedPhotoActivity(Activity context, View_UserUploadPic view) {
        mActivity = context;
        mView = view;
        mManager = new ConcernAmongUsersManager();
    }

    /**
     * enterUID is sent both as uid and as visit_uid, and type is always 0. Media types 2 and 3 go
     * to GetUserDaxieList instead of GetUserUploadData. Every outcome hides the progress bar shown
     * at the start.
     */
    public void fetchUserUploadDatas(long enterUID, int imageGroupId, int currentLoadPage, int mediaType) {
        mView.showProgressbar();

        int index = currentLoadPage * requestSize;
        int size = requestSize;

        // media types 2 and 3 are fetched in one large page from the start
        if (mediaType == 2 || mediaType == 3) {
            // For these types, currentLoadPage therefore only affects the empty-result check in
            // the reply handler, not which items are requested.
            size = 1000;
            index = 0;
        }

        // All values are numbers, so the query string needs no encoding. Every pair except the
        // last ends with &.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("?");
        stringBuilder.append("uid");
        stringBuilder.append("=");
        stringBuilder.append(enterUID);
        stringBuilder.append("&");

        stringBuilder.append("activity_id");
        stringBuilder.append("=");
        stringBuilder.append(imageGroupId);
        stringBuilder.append("&");

        stringBuilder.append("index");
        stringBuilder.append("=");
        stringBuilder.append(index);
        stringBuilder.append("&");

        stringBuilder.append("size");
        stringBuilder.append("=");
        stringBuilder.append(size);
        stringBuilder.append("&");

        stringBuilder.append("media_type");
        stringBuilder.append("=");
        stringBuilder.append(mediaType);
        stringBuilder.append("&");

        stringBuilder.append("type");
        stringBuilder.append("=");
        stringBuilder.append(0);
        stringBuilder.append("&");

        stringBuilder.append("visit_uid");
        stringBuilder.append("=");
        stringBuilder.append(enterUID);

        String url = Restapi.Json.GetUserUploadData + stringBuilder;

        // Both branches pick the same endpoint. Only the base URL changes; the query string stays
        // the same.
        if (mediaType == 2) {
            url = Restapi.Json.GetUserDaxieList + stringBuilder;
        } else if (mediaType == 3) {
            url = Restapi.Json.GetUserDaxieList + stringBuilder;
        }

        LogCus.d("获取 用户上传照片列表的url>>>" + url);

        Request request = new Request.Builder().url(url).build();

        RequestUtils.okGetAsynchronousRequest(request, url, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        mView.showToast(ResourceUtils.getString(R.string.network_losttouch));
                        mView.hideProgressbar();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        mView.hideProgressbar();
                        String resultJson = response.body().string();
                        try{
                            // The body string is parsed twice: once for the list, and once for
                            // result.photoSum. photoSum arrives as a string and is converted with
                            // Integer.parseInt before it is reported along with the media type.
                            ArrayList<Photo> mList = mManager.getRelatedMeDatas(new JSONObject(resultJson));
                            String photoSum=new JSONObject(resultJson).getJSONObject("result").getString("photoSum");
                            mView.photoSum(Integer.parseInt(photoSum), mediaType);
                            // An empty or null list calls noUploadData only for page 0, so running
                            // out of items on a later page leaves the list already shown
                            // untouched.
                            if (mList != null && mList.size() > 0) {

                                mView.showUploadData(mList);

                            } else {
                                if (currentLoadPage == 0)
                                    mView.noUploadData();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            mView.showToast(ResourceUtils.getString(R.string.data_parse_error));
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
}
