/*
 * Base fragment on the platform's android.app.Fragment that declares its own options menu and logs
 * each lifecycle step under the TAG prefix. It keeps one shared flag, mIsViewDestroyed, which is
 * set when the view is torn down and cleared again in onStart. Subclasses can check the flag
 * before touching view fields from late callbacks.
 */
package com.zennolia.photographer.views.baseview;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.zennolia.photographer.utils.LogCus;

public class BaseFragmentHasItsMenu extends Fragment {
    public static final String TAG = "BaseFragmentHasItsMenu>>";
    /**
     * True from onDestroyView until the next onStart. It starts false, so a fragment that has not
     * yet had a view still reads as live.
     */
    protected boolean mIsViewDestroyed = false;

    public BaseFragmentHasItsMenu() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogCus.d("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //声明有自己的菜单，不与activity共用同一份
        setHasOptionsMenu(true);
        LogCus.d(TAG + "onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogCus.d(TAG + "onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogCus.d(TAG + "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only the first one. A fragment whose view was rebuilt
        // after onDestroyView therefore reads as live again.
        mIsViewDestroyed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogCus.d(TAG + "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogCus.d(TAG + "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogCus.d(TAG + "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewDestroyed = true;
        LogCus.d(TAG + "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogCus.d(TAG + "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogCus.d(TAG + "onDetach");
    }


}
