/*
 * Serializable bean for one entry in a topic or album list: server fields as strings, a position
 * kind in loc_type, a separate footer flag, and a display size computed on demand. getWidth and
 * getHeight first call initMediainfo, which builds a MediaInfoSearch once from image_width,
 * image_height and orientation, caches it and copies its LQ width and height into the fields. If
 * building it throws, both sizes fall back to 300. The two argument constructors fill different
 * field sets, one for a photo entry and one for a titled entry with count and run number.
 */
package com.zennolia.photographer.model;

import com.zennolia.photographer.utils.LogCus;

import java.io.Serializable;

public class TopicInfoBean implements Serializable {

    public String activity_id;
    public String count;
    public String run_number;
    public String create_time;
    public String id;
    public String object_id;
    public String tag_id;
    public String tag_name;
    public String title;
    public String uid;
    public String url_lq;


    public static final int LOC_TYPE_FIRST_ITEM = 0;//相册类型数据
    public static final int LOC_TYPE_LAST_ITEM = 1;//相册类型数据
    public static final int LOC_TYPE_NORMAL = 2;//相册类型数据
    public static final int LOC_TYPE_ALBUM_TITLE = 3;// 标题类型

    /**
     * Starts as normal; the setAs methods move it to title, first or last, and only title and last
     * have query methods.
     */
    public int loc_type = LOC_TYPE_NORMAL;

    private static final int TYPE_FOOTER = 1;
    /**
     * Kept apart from loc_type: 0 means a plain item and setAsFooter sets 1, so an item can be a
     * footer whatever its loc_type.
     */
    private int mType = 0;

    private MediaInfoSearch mMediaInfo;

    private double width;
    private double height;
    /**
     * Used for both width and height whenever the media info cannot be built.
     */
    private static final long DEFAULT_W_H = 300;

    private String image_width;
    private String image_height;
    private String orientation;
    private String meta_info;

    public TopicInfoBean() {
    }

    /**
     * Fills the photo-entry fields; count, run_number and title stay null.
     */
    public TopicInfoBean(String activity_id, String create_time, String id, String object_id, String tag_id, String tag_name, String uid, String url_lq) {
        this.activity_id = activity_id;
        this.create_time = create_time;
        this.id = id;
        this.object_id = object_id;
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.uid = uid;
        this.url_lq = url_lq;
    }

    public String getMeta_info() {
        return meta_info;
    }

    public void setMeta_info(String meta_info) {
        this.meta_info = meta_info;
    }

    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAsAlbumTitleType() {
        this.loc_type = LOC_TYPE_ALBUM_TITLE;
    }

    public void setAsFirstLocType() {
        this.loc_type = LOC_TYPE_FIRST_ITEM;
    }

    public void setAsLastLocType() {
        this.loc_type = LOC_TYPE_LAST_ITEM;
    }

    public boolean isAlbumTitleType() {
        return this.loc_type == LOC_TYPE_ALBUM_TITLE;
    }

    public boolean isLastItemType() {
        return this.loc_type == LOC_TYPE_LAST_ITEM;
    }

    /**
     * Fills only the titled-entry fields; the photo fields such as id and url_lq stay null.
     */
    public TopicInfoBean(String activity_id, String count, String run_number, String title) {
        this.activity_id = activity_id;
        this.count = count;
        this.run_number = run_number;
        this.title = title;
    }


    public void setAsFooter() {
        this.mType = TYPE_FOOTER;
    }

    public boolean isFooter() {
        return mType == TYPE_FOOTER;
    }

    @Override
    public String toString() {
        // Lists only the photo-entry fields; count, run_number, title and the sizes are left out.
        return "TopicInfoBean{" +
                "activity_id='" + activity_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", id='" + id + '\'' +
                ", object_id='" + object_id + '\'' +
                ", tag_id='" + tag_id + '\'' +
                ", tag_name='" + tag_name + '\'' +
                ", uid='" + uid + '\'' +
                ", url_lq='" + url_lq + '\'' +
                '}';
    }

    public double getHeight() {
        // Calling this first ensures height has been computed before it is read.
        initMediainfo();
        LogCus.d("height", "height>>>" + width);
        return height;
    }

    /**
     * initMediainfo overwrites this value on the next getter call if no media info is cached yet,
     * so a set value survives only once mMediaInfo is already present.
     */
    public void setHeight(long height) {
        this.height = height;
    }

    public double getWidth() {
        initMediainfo();
        LogCus.d("width", "width大小>>>" + width);
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void initMediainfo() {
        // Once mMediaInfo is set, whether by an earlier call or by setMediaInfo, width and height
        // are not recomputed.
        if (mMediaInfo != null) return;
        try {
            mMediaInfo = new MediaInfoSearch(getImage_width(), getImage_height(), getOrientation());
            if (mMediaInfo != null) {
                height = mMediaInfo.getLQHeight();
                width = mMediaInfo.getLQWidth();
            } else {
                height = DEFAULT_W_H;
                width = DEFAULT_W_H;
                LogCus.w("mMediaInfo == null");
            }
        } catch (Exception e) {
            LogCus.w("Exception转换成matainfo失败,设置宽高为默认大小");
            e.printStackTrace();
            height = DEFAULT_W_H;
            width = DEFAULT_W_H;
        }
    }

    public MediaInfoSearch getMediaInfo() {
        return mMediaInfo;
    }

    /**
     * Replaces the cached object without recomputing width or height, and stops initMediainfo from
     * running again.
     */
    public void setMediaInfo(MediaInfoSearch mediaInfo) {
        this.mMediaInfo = mediaInfo;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl_lq() {
        return url_lq;
    }

    public void setUrl_lq(String url_lq) {
        this.url_lq = url_lq;
    }
}
