/*
 * A ProgressBar subclass adding no behavior; the two-argument constructor is the one XML inflation
 * calls.
 */
package com.zennolia.photographer.customerview.CircleProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的圆形进度
 */
public class CircularProgress extends ProgressBar {

    public CircularProgress(Context context) {
        super(context);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
