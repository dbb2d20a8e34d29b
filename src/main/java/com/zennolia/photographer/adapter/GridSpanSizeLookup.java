/*
 * Lays out photos as justified rows for a GridLayoutManager. recalculate packs photos into rows
 * whose summed widths at baseHeight stay below totalWidth, scales each row to fill totalWidth, and
 * stores one GridData per photo with its size, edge flags and margins. getSpanSize and
 * setLayoutParams then read that GridData by adapter position. setLayoutParams also tags the view
 * with it, so GridSpacingItemDecoration can apply the same margins as item offsets. recalculate
 * must run on the current list before positions are queried, since positions beyond the stored
 * data get span 0 or an empty GridData, and onListUpdated reruns it whenever the subscribed list
 * changes.
 */
package com.zennolia.photographer.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolia.photographer.R;
import com.zennolia.photographer.listeners.SubscriptionListener;
import com.zennolia.photographer.model.Photo;
import com.zennolia.photographer.model.TopicInfoBean;
import com.zennolia.photographer.utils.LogCus;
import com.zennolia.photographer.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按照片宽度计算网格中每一项的尺寸和间距
 */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup implements SubscriptionListener {

    /**
     * Maximum photos per row; recalculate closes a row once it already holds this many.
     */
    private int ROW_SIZE = 4;

    public static final String GRID_LOOKUP_SERVICE = GridSpanSizeLookup.class.getCanonicalName();
    /**
     * One entry per photo in list order, rebuilt from scratch by each recalculate, so adapter
     * position n maps to entry n.
     */
    protected final ArrayList<GridData> data = new ArrayList<>();

    protected final int totalWidth;
    protected final float baseHeight;       // 每一行img的参考高度
    /**
     * Total gap between rows and between columns, in the units of totalWidth; each side of an
     * inner edge gets half, so an odd value loses one unit (11 gives 5 + 5).
     */
    protected final int space_row;
    protected final int space_col;

    public GridSpanSizeLookup(final int totalWidth, final float baseHeight, final int space_row, final int space_col) {
        this.totalWidth = totalWidth;
        this.baseHeight = baseHeight;
        this.space_row = space_row;
        this.space_col = space_col;
    }

    public GridSpanSizeLookup(final int totalWidth, final float baseHeight, final int space_row, final int space_col, final int rowSize) {
        this.totalWidth = totalWidth;
        this.baseHeight = baseHeight;
        this.space_row = space_row;
        this.space_col = space_col;
        this.ROW_SIZE = rowSize;
    }

    /**
     * Builds a lookup with no spacing between rows or columns.
     */
    public GridSpanSizeLookup(final int totalWidth, float baseHeight) {
        this(totalWidth, baseHeight, 0, 0);
    }

    /**
     * The span is the item's full width including margins, capped at totalWidth, so spans are
     * counted in the same units as totalWidth; unknown positions take no span.
     */
    @Override
    public int getSpanSize(final int position) {
        if (position >= data.size()) {
            return 0;
        }
        GridData g = data.get(position);
        return Math.min(g.width + g.margins.left + g.margins.right, totalWidth);
    }

    /**
     * Out-of-range positions get a fresh zero-sized GridData with empty margins instead of an
     * exception.
     */
    public GridData getData(final int position) {
        if (position < data.size()) {
            return data.get(position);
        } else
            return new GridData();
    }

    /**
     * The tag must be set here because GridSpacingItemDecoration reads margins only from it. Width
     * and height add the margins to the photo size, matching what getSpanSize returns for the same
     * position. The view's layout params must be MarginLayoutParams or the cast throws.
     */
    public GridData setLayoutParams(final View view, final int position) {
        GridData grid = getData(position);
        view.setTag(R.id.grid_span_size_lookup_tag_id, grid);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = grid.width + grid.margins.left + grid.margins.right;
        params.height = grid.height + grid.margins.top + grid.margins.bottom;

        LogCus.d("setLayoutParams","width>>>"+params.width + ";  height>>>"+params.height);

        return grid;
    }

    /**
     * Returns one height per row in order; an empty list clears data and returns an empty list.
     */
    public ArrayList<Float> recalculate(final List<Photo> photoList) {
        final ArrayList<Float> rowHeights = new ArrayList<>();
        float rowRatio = 0f;
        data.clear();
        ArrayList<Photo> photosInRow = new ArrayList<>();
        // 上一张照片是否允许与后面的照片同排
        boolean previousCanShareRow =  true;
        for (Photo p: photoList) {
                // Width the photo takes at the reference height as given by Tools.getPhotoWidth;
                // rowRatio sums these for the open row.
                float thisWidth = Tools.getPhotoWidth(p, baseHeight);
            LogCus.d("a_recalculate","photoWidth>>"+thisWidth);
                float targetRatio = rowRatio + thisWidth;
                // A new row starts when adding this photo would reach totalWidth on a non-empty
                // row, when the row already holds ROW_SIZE photos, or when the previous photo is
                // single-row. previousCanShareRow starts true, so the first photo opens the empty
                // current row instead of closing it.
                if ((!(targetRatio < totalWidth) && photosInRow.size() != 0)
                        || photosInRow.size() > ROW_SIZE - 1 || !previousCanShareRow) {            //另起一列
                        // Closing the row scales it to totalWidth; the current photo then opens
                        // the next row alone, so rowRatio restarts at its own width.
                        final float rowHeight = addRow(photosInRow, rowRatio);
                        rowHeights.add(rowHeight);
                        photosInRow.add(p);
                        rowRatio = thisWidth;
                    } else {    //追加到当前列
                    photosInRow.add(p);
                    rowRatio = targetRatio;
                    }
                // Read for the next photo: after a single-row photo, whatever follows goes into a
                // new row.
                previousCanShareRow = !p.isSingleRow();
        }
        // Flushes the last open row, which the loop itself never hands to addRow.
        if (photosInRow.size() > 0) { //当前这一行没有填满(最后一个)
            rowHeights.add(addRow(photosInRow, rowRatio));
        }
        Iterator<GridData> it = data.iterator();
        LogCus.d("a_recalculate","data size>>>"+data.size());
        while(it.hasNext()) {
            GridData g = it.next();
            // Inner edges get half the spacing on each side so neighbours are separated by the
            // full gap; outer edges get 0. For space_col 10, a middle photo gets 5 left and 5
            // right, the first photo 0 left. This runs only after all rows exist because isLastRow
            // is final only then.
            g.margins.set(g.isFirstCol ? 0 : space_col / 2, g.isFirstRow ? 0 : space_row / 2, g.isLastCol ? 0 : space_col / 2, g.isLastRow ? 0 : space_row / 2);
        }
        return rowHeights;
    }

    /**
     * Turns the collected photos into one row whose height is baseHeight scaled by the width left
     * after gaps over rowRatio. For example, baseHeight 100, totalWidth 1000, space_col 10 and
     * three photos summing 800 give 100 × 980 / 800 = 122.5. Each photo's width is then recomputed
     * at that height, and photosInRow is emptied for the caller to reuse.
     */
    private float addRow(final ArrayList<Photo> photosInRow, final float rowRatio) {
        // Entries of the previous row still carry isLastRow = true; walking back from the end
        // clears them until an entry without the flag is met, so only the newest row stays marked
        // last.
        int index = data.size() - 1;
        boolean needClear = true;
        while (needClear && index >= 0) {
            if (data.get(index).isLastRow) {
                data.get(index).isLastRow = false;
                index --;
            } else {
                needClear = false;
            }
        }
        // 计算每一行列的高度
        final float rowHeight = baseHeight * ((totalWidth - space_col * (photosInRow.size() - 1)) / rowRatio);

        // Taken before this row's entries are added, so it is true only for the first row after
        // data.clear().
        final boolean isFirstRow = data.size() == 0;
        final int spanSize = photosInRow.size();
        for (int i = 0; i < spanSize; i++) {
            Photo p = photosInRow.get(i);
            GridData d = new GridData();
            // Int truncation can leave the row's widths summing to slightly less than totalWidth.
            d.width = (int) Tools.getPhotoWidth(p, rowHeight);
            d.height = (int) rowHeight;
            d.isFirstCol = i == 0;
            d.isFirstRow = isFirstRow;
            d.isLastCol = i == photosInRow.size() - 1;
            d.isLastRow = true;
            // Number of photos sharing this row.
            d.spanSize = spanSize;
            data.add(d);
        }
        photosInRow.clear();
        return rowHeight;
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            // Views never passed through setLayoutParams carry no tag and get zero offsets.
            GridData g = (GridData) view.getTag(R.id.grid_span_size_lookup_tag_id);
            if (g != null) {
                outRect.set(g.margins);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onListUpdated(final List<TopicInfoBean> items, final Boolean needReset) {

    }

    @Override
    public void onListUpdated(final List items) {
        // The raw list is passed on unchecked, so its elements must be Photo or the loop in
        // recalculate throws ClassCastException.
        recalculate(items);
        LogCus.d("onListUpdated","------------------------->>>>>recalculate");
    }

    public int dataCount() {
        return data.size();
    }


    /**
     * Per-photo layout result: size without margins, margins set by recalculate, and flags marking
     * the photo's place at row and grid edges.
     */
    public static class GridData implements Serializable {
        public int width;
        public int height;
        public Rect margins = new Rect(0, 0, 0, 0);
        public boolean isFirstCol;
        public boolean isFirstRow;
        public boolean isLastCol;
        public boolean isLastRow;
        public int spanSize;
    }

}
