package com.zennolia.photographer.views.baseview;

import androidx.fragment.app.FragmentActivity;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
