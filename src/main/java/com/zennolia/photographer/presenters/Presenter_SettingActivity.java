/*
 * Asks the server how much storage space remains for the logged-in user in one activity group, and
 * hands the parsed UploadWatermarkBean to View_SettingActivity. The uid comes from IYDUserManager
 * rather than from the caller, and every outcome reaches the view either as the bean or as a
 * toast.
 */
package com.zennolia.photographer.presenters;

import android.app.Activity;

import com.google.gson.Gson;
import com.zennolia.photographer.R;
import com.zennolia.photographer.config.Restapi;
import com.zennolia.photographer.manager.IYDUserManager;
import com.zennolia.photographer.model.UploadWatermarkBean;
import com.zennolia.photographer.utils.Finals;
import com.zennolia.photographer.utils.RequestUtils;
import com.zennolia.photographer.utils.ResourceUtils;
import com.zennolia.photographer.viewinterface.View_SettingActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class Presenter_SettingActivity {

    private static final String TAG = Presenter_SettingActivity.class.getSimpleName();

    private Activity mActivity;
    private View_SettingActivity mView;

    public Presenter_SettingActivity(Activity activity, View_SettingActivity view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * mGroupId is sent as activity_id. A status equal to Finals.StatusOK passes the bean to the
     * view, and any other status shows the server's msg. A parse failure or any other exception in
     * the handler, including a null bean from an empty body, ends in the fetch_data_error toast.
     */
    public void getOverplusStorageSpace(long mGroupId) {
        long uid = IYDUserManager.getUserLoginedUID();
        // This request neither shows nor hides a progress bar, so failures only produce toasts.
        RequestUtils.okPostFormRequest(Restapi.Json.GetOverplusStorageSpace, new FormBody.Builder()
                        .add("uid", uid + "")
                        .add("activity_id", mGroupId + "")
                        .build(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        mView.showToast(ResourceUtils.getString(R.string.network_losttouch));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        UploadWatermarkBean bean;
                        Gson gson = new Gson();

                        try {
                            bean = gson.fromJson(response.body().string(), UploadWatermarkBean.class);
                            if (bean.getStatus() == Finals.StatusOK) {
                                mView.getOverplusStorageSpace(bean);
                            } else {
                                mView.showToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mView.showToast(ResourceUtils.getString(R.string.fetch_data_error));
                        }
                    }
                }, new RequestUtils.OnNetworkLostTouch() {
                    @Override
                    public void lostTouch(String msg) {
                        mView.showToast(msg);
                    }
                });
    }

}
