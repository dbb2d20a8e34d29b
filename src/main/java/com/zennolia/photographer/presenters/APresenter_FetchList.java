/*
 * Base for list presenters that computes the start offset for paged fetches and keeps the page
 * counter in mCurrentIndex.
 */
package com.zennolia.photographer.presenters;

import com.zennolia.photographer.utils.Finals;

public abstract class APresenter_FetchList {
    protected static final int OFFSET = 20;
    protected static final int OFFSET_TEN = 10;
    protected int mCurrentIndex = 1;

    protected int getFetchIndex(int fetchType) {
        // any type other than "load more" restarts paging
        if (fetchType != Finals.FETCH_LOAD_MORE) {
            mCurrentIndex = 1;
            return 0;
        }
        // With OFFSET 20, the first load-more after a reset returns 1 * 20 + 1 = 21, the next 41,
        // then 61.
        int index = mCurrentIndex * OFFSET + 1;
        mCurrentIndex++;
        return index;
    }
}
