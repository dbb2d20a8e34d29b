/*
 * Static helpers for Android views: drawable tinting, dp and px conversion, search-key and touch
 * listeners, list sizing, text and visibility setters, typed lookups, inflation and Glide image
 * loading. The image methods first read a local file's pixel size through getWHFromImgUrl and
 * getDropboxIMGSize, which decode only the bounds, and only showNetworkImgWithDefaultImg passes
 * that size on to Glide. Every Glide load uses the context captured once at class initialization,
 * not the context of the view passed in.
 */
package com.zennolia.photographer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennolia.photographer.IYDApp;
import com.zennolia.photographer.R;

import java.io.File;

/**
 * 获取View的工具类
 */
public final class ViewsUtil {

    /**
     * Captured once when the class initializes and used by every Glide call here, whatever screen
     * passes the view.
     */
    private static Context mContext = IYDApp.getContext();
    /**
     * Fallback pixel size for showNetworkImgWithDefaultImg when a side is non-positive.
     */
    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 600;

    /**
     * One instance shared by every list given to makeLvInSvPerformGood. Each touch asks the list's
     * immediate parent not to intercept the gesture, and returning false still lets the list
     * handle the event and scroll.
     */
    private static View.OnTouchListener lvInSvPerformGoodSolutionListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * Returns null when the resource yields no drawable. mutate keeps the filter from spreading to
     * other drawables that share this resource's state, and SRC_ATOP colors only existing pixels,
     * keeping the shape and transparency.
     */
    public static Drawable colorDrawable(Context context, int drawableRes, int colorResource) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        if (drawable != null) {
            drawable.mutate().setColorFilter(context.getResources().getColor(colorResource), PorterDuff.Mode.SRC_ATOP);
            return drawable;
        }
        return null;
    }


    private ViewsUtil() {
    }


    /**
     * Only the parsed Uri's path is used, as a local file, so real dimensions come back only for a
     * readable image on the device.
     */
    public static WHModel getWHFromImgUrl(String uri) {
        return getDropboxIMGSize(Uri.parse(uri));
    }

    /**
     * Holds pixel width and height; the constructor takes height first.
     */
    static class WHModel{
        int width;
        int height;

        public WHModel(int height, int width) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the header and fill outWidth and outHeight
     * without allocating a bitmap; when decoding fails they are not positive, which the callers
     * check.
     */
    private static ViewsUtil.WHModel getDropboxIMGSize(Uri uri) {
        int outHeight;
        int outWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);
        outHeight = options.outHeight;
        outWidth = options.outWidth;
        LogCus.d("WHModel ---->  height>>" + outHeight + "; width>>" + outWidth);

        return new ViewsUtil.WHModel(outHeight, outWidth);
    }


    public interface OnSearchKeyClicked {
        void searchKeyClicked();
    }

    /**
     * 设置“搜索”事件监听
     *
     * @param editText 监听EditText
     */
    public static void etBindSearchKeyListener(final EditText editText, final OnSearchKeyClicked listener) {
        // Only the search action is consumed; any other action returns false so the editor's
        // default handling runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener.searchKeyClicked();
                    return true;
                }
                return false;
            }
        });
    }

    public static float dpToPx(float valueInDp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline, unrounded: at 480 dpi, 10 dp gives 30.0
        // px.
        return valueInDp * (metrics.densityDpi / 160f);
    }

    public static float dpToPx(int valueInDp) {
        DisplayMetrics metrics = IYDApp.getContext().getResources().getDisplayMetrics();
        return valueInDp * (metrics.densityDpi / 160f);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: at density 2.75,
     * 10 dp gives 27.5 + 0.5, so 28 px.
     */
    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 100 px at density 3.0 gives 33.33 + 0.5, so 33.
     */
    public static int px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static float pxToDp(float valueInPx, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return valueInPx / (metrics.densityDpi / 160f);
    }


    /**
     * Expands groups 0 to groupCount - 1; a null adapter or list is only logged.
     */
    public static void expandAllGroupWithinExpandableLV(ExpandableListAdapter adapter, ExpandableListView expandableListView) {
        if (adapter == null || expandableListView == null) {
            LogCus.d("adapter == null || expandableListView == null");
            return;
        }

        int groupCount = adapter.getGroupCount();
        for (int position = 0; position < groupCount; position++) {
            LogCus.d("展开>>>> " + groupCount);
            expandableListView.expandGroup(position);
        }
    }


    /**
     * Replaces any touch listener the list had with the shared one.
     */
    public static void makeLvInSvPerformGood(final ListView listView) {
        listView.setOnTouchListener(lvInSvPerformGoodSolutionListener);
    }


    /**
     * ListView通过setAdapter(ListAdapter)完成异步加载数据操作后，
     * 需要调用此方法 重新计算并设置ListView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        //计算宽度
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        int totalHeight = 0;
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row as the convert view lets a recycling adapter reuse one view
            // for all the measurements.
            view = listAdapter.getView(i, view, listView);
            // A view inflated without a parent may lack layout params, so the first row gets
            // list-width, wrap-content ones that a reused view keeps.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(listView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An unspecified height lets each row report its full natural height.
            view.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 5 rows of 40px with 2px
        // dividers gives 200 + 2 * 4 = 208. An empty adapter yields 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

        // The list is then laid out at the summed height of all rows and dividers.
        listView.setLayoutParams(params);

        listView.requestLayout();
    }

    /**
     * 展示图片
     *
     * @param imageView
     * @param uri
     */
    public static void showImgThumbImg(ImageView imageView, String uri, int loadingImgRes, int errorImgRes) {
        // Blank uris and a null view are ignored; otherwise the view becomes visible before
        // loading.
        if (StringUtils.isBlank(uri) || imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);

        int targetWidth = imageView.getWidth();
        int targetHeight = imageView.getHeight();

        // The file's size replaces the view's size only when both sides are positive.
        WHModel whm = getWHFromImgUrl(uri);
        if (whm != null && whm.height > 0 && whm.width > 0) {
            targetWidth = whm.width;
            targetHeight = whm.height;
        }

        // Glide shows the placeholder while loading and the error image on failure;
        // DiskCacheStrategy.SOURCE caches the source data on disk.
        Glide.with(mContext)
                .load(uri)
                .error(errorImgRes)
                .placeholder(loadingImgRes)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);


    }


    /**
     * 显示图片
     *
     * @param photoIv
     * @param loadingImgRes
     * @param errImgRes
     * @param url
     */
    public static void showNetworkImg(ImageView photoIv, String url, int loadingImgRes, int errImgRes) {
        if (StringUtils.isBlank(url) || photoIv == null) {
            return;
        }
        photoIv.setVisibility(View.VISIBLE);


        int targetWidth = photoIv.getWidth();
        int targetHeight = photoIv.getHeight();

        WHModel whm = getWHFromImgUrl(url);
        if (whm != null && whm.height > 0 && whm.width > 0) {
            targetWidth = whm.width;
            targetHeight = whm.height;
        }

        Glide.with(mContext)
                .load(url)
                .error(errImgRes)
                .placeholder(loadingImgRes)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(photoIv);

    }

    public static void showNetworkImgWithDefaultImg(ImageView imageView, int width, int height, String url) {
        if (StringUtils.isBlank(url) || imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);

        // Each non-positive side falls back to its default on its own, then a readable local
        // file's size replaces both: width 0 and height 200 with no readable file gives 300 by
        // 200.
        int targetWidth = width;
        int targetHeight = height;
        if (width <= 0) {
            LogCus.w("maxWidth <= 0");
            targetWidth = DEFAULT_WIDTH;
        }

        if (height <= 0) {//处理ImageView尺寸最小值 0：
            targetHeight = DEFAULT_HEIGHT;
        }

        WHModel whm = null;
        whm = getWHFromImgUrl(url);
        if (whm != null && whm.height > 0 && whm.width > 0) {
            targetWidth = whm.width;
            targetHeight = whm.height;
        }

        // override makes Glide decode to the chosen size; no error image is set here.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.mipmap.bg_loading_default)
                .override(targetWidth, targetHeight)
                .into(imageView);
    }

    public static void showTextInTV(TextView textView, String str) {
        if (textView == null) {
            return;
        }

        // Values that StringUtils.isBlank rejects become empty text, clearing whatever an earlier
        // call showed.
        str = StringUtils.isBlank(str) ? "" : str;
        textView.setText(str);
    }

    public static void showIntInTV(TextView textView, int value) {
        if (textView == null) {
            return;
        }

        // String.valueOf is needed because TextView.setText(int) treats an int as a string
        // resource id.
        textView.setText(String.valueOf(value));

    }

    /**
     * 设置文字：空时不显示
     * @param textView
     * @param str
     */
    public static void showTextInTVOrGone(TextView textView, String str) {
        if (textView == null) {
            return;
        }

        // The literal text "null" also hides the view; a value shows it again, as in recycled rows.
        if (StringUtils.isBlank(str) || str.equals("null")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 显示View为Gone 或者为 visible
     *
     * @param view
     * @param isVisible
     */
    public static void showOrHide(View view, boolean isVisible) {
        if (view == null) {
            return;
        }

        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup.LayoutParams> T getParams(View view) {
        return (T) view.getLayoutParams();
    }

    public static ViewGroup.MarginLayoutParams getMarginParams(View view) {
        return (ViewGroup.MarginLayoutParams) getParams(view);
    }

    public static FrameLayout.LayoutParams getFrameParams(View view) {
        return (FrameLayout.LayoutParams) getParams(view);
    }

    public static RelativeLayout.LayoutParams getRelativeParams(View view) {
        return (RelativeLayout.LayoutParams) getParams(view);
    }

    public static LinearLayout.LayoutParams getLinearParams(View view) {
        return (LinearLayout.LayoutParams) getParams(view);
    }


    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(Context context, int layoutId) {
        // With no parent, LayoutInflater builds no params from the root's layout attributes, and
        // the view comes back detached.
        return (T) LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public static <T extends View> T inflate(View parent, int layoutId) {
        return inflateInternal(parent, layoutId, false);
    }

    /**
     * When attaching, LayoutInflater returns the parent, so this gives back the parent cast to T,
     * not the new view.
     */
    public static <T extends View> T inflateAndAttach(View parent, int layoutId) {
        return inflateInternal(parent, layoutId, true);
    }


    @SuppressWarnings("unchecked")
    private static <T extends View> T inflateInternal(View parent, int layoutId, boolean attachToRoot) {
        if (parent == null) {
            throw new NullPointerException("Root view cannot be null");
        }
        Context context = parent.getContext();
        return (T) LayoutInflater.from(context).inflate(layoutId, (ViewGroup) parent, attachToRoot);
    }
}
