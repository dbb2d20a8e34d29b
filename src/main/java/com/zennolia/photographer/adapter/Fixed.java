/*
 * Nests a GridLayoutManager subclass that only forwards context and span count, changing no layout
 * behavior.
 */
package com.zennolia.photographer.adapter;

import android.content.Context;

/**
 * 列表用的 LayoutManager
 */
public class Fixed {

    public static class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

        public GridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }
}
