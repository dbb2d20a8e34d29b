/*
 * Holds one photo or video entry, from the server or a local file, with its image URLs at several
 * qualities, author data, like and claim state, and local paths. The URL getters fall back through
 * other quality fields and return an empty string instead of null. Like changes go through
 * changeLikeStatus, which updates is_like and like_count together and then notifies the single
 * registered ObjChangedListener. compareTo orders by createTime, newest first. equals and hashCode
 * compare most display fields, including like state, so liking an item changes how it matches in
 * hash-based collections.
 */
package com.zennolia.photographer.model;

import com.zennolia.photographer.utils.DateUtil;
import com.zennolia.photographer.views.baseview.IShareContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ObjCanLikeBase is served by the like and listener methods near the end, and IShareContent by
 * getContentId and getContentUid; getUid is also marked as an override.
 */
public class CreateStoryInfo implements Serializable,Comparable<CreateStoryInfo>,ObjCanLikeBase,IShareContent{
    /**
     * Returned by getId, getContentId and getObjId alike, and compared in equals but left out of
     * hashCode.
     */
    private long id;//素材ID
    private long uid;//素材作者ID
    private int position;//附加的参数，可作为页面参数
    private String url;//图片url
    private String title_page;//低质量图片，缩略图
    private String url_origin;//原质量图片，大图
    private String url_hq;  //高质量图片，大图
    private String url_lq;  //低质量图片，大图
    private int quality; //质量等级，取值见 *_QUALITY 常量
    /**
     * Sizes are only stored and returned; nothing here derives or checks them, and equals and
     * hashCode ignore them.
     */
    private long mq_size;  //中质量图片大小 字节B
    private long hq_size;  //高质量图片的大小 字节B
    private long origin_size;  //原图的大小 字节B
    private long no_watermark_size;  //无水印图片的大小 字节B
    private String user_name;//上传作者昵称
    private String user_img;//上传作者头像
    private String title;//标题
    private int like_count;//点赞数目
    private int comment_count;//评论数目
    private String start_frame;//视频、图集 开始帧数
    private String stop_frame;//视频 结束帧数
    private int media_type;//1 照片,2 视频
    private int is_edit;//是否精选，1 否，2是
    private int is_like;//1 喜欢，0 不喜欢
    /**
     * Primitive sort key for compareTo, separate from the boxed create_time that publishTime
     * formats.
     */
    private long createTime;//创建时间
    private int user_utype;//uid，user类型，1普通用户，2已认证用户，3用户别名，4已认证用户别名
    private String content;
    private boolean checkFlag;
    /**
     * Boxed and may be null; equals treats two nulls as equal.
     */
    private Long create_time; //公布时间，单位 秒
    private Long update_time;
    private long topic_info_id;
    private String fileName;
    private boolean isLocal;
    /**
     * Read and written through getLocalPath and setLocalPath.
     */
    private String localMediaPath;
    private String thumbnailPath;
    private long media_id;
    /**
     * Held by reference: the getter and setter pass the same list in and out without copying.
     */
    private List<String> tagNameList;
    private PictureExif pictureExif;
    private String localTime;
    private String field;
    private Long album_start_time;
    private int claim_status; //0未认领 1已认领
    /**
     * Holds at most one listener; setmListener and addObjChangeListener both replace it, and
     * changeLikeStatus is the only method here that calls it.
     */
    private ObjChangedListener mListener;
    private double width;
    private double height;
    private int is_origin;// 1/3 是原图 2是景配图
    private int status;// 1 未共享  2 待共享 3 审核通过 -1 审核不通过

    /**
     * Zeroes width and height explicitly, the same as their defaults, so hasWH starts out false.
     */
    public CreateStoryInfo(){
        height = 0;
        width = 0;
    }

    public int getIs_origin() {
        return is_origin;
    }

    public void setIs_origin(int is_origin) {
        this.is_origin = is_origin;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public boolean hasWH() {
        // True only when both dimensions are non-zero, so setting just one of them still reports
        // false.
        return (height != 0 && width != 0);
    }
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public MediaInfo.MediaType mediaType() {
        // Maps the raw media_type code to the MediaInfo enum: 1 gives IMAGE, 2 gives VIDEO, and
        // any other value, including the default 0, gives NOTHING.
        MediaInfo.MediaType type = MediaInfo.MediaType.NOTHING;
        switch (media_type) {
            case MediaTypeImage:
                type = MediaInfo.MediaType.IMAGE;
                break;
            case MediaTypeVideo:
                type = MediaInfo.MediaType.VIDEO;
                break;
        }
        return type;
    }

    public String getLocalPath() {
        return localMediaPath;
    }

    public void setLocalPath(String localPath) {
        this.localMediaPath = localPath;
    }
    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public long getMedia_id() {
        return media_id;
    }

    public void setMedia_id(long media_id) {
        this.media_id = media_id;
    }

    public long getTopic_info_id() {
        return topic_info_id;
    }

    public void setTopic_info_id(int topic_info_id) {
        // Takes an int although the field and getter are long; the value is widened on assignment.
        this.topic_info_id = topic_info_id;
    }

    /**
     * Compared against user_utype by isAuthorities.
     */
    private static final int AUTHORITIES = 2;
    private static final int NOT_AUTHORITIES = 0;

    /**
     * Code for nativeMaterial, not media_type, read by isVideo.
     */
    private static final int VIDEO=1;

    /**
     * Values written to is_like by changeLikeStatus; isLiked treats only 1 as liked.
     */
    public static final int NOT_LIKED = 0;
    public static final int LIKED = 1;
    private int nativeMaterial;
    private String img_url;
    private String link_url;
    private String meta_info;
    private String ad_title;
    private String game_number;
    private long activity_id;
    private ArrayList<Photo> photos;

    public static final String HAS_W_H = "CreateStoryInfo.HAS_W_H";

    /**
     * Codes for media_type matched in mediaType(); MediaTypeNone falls through to NOTHING there.
     */
    public static final int MediaTypeNone = 0;
    public static final int MediaTypeImage= 1;
    public static final int MediaTypeVideo = 2;

    public static final int HIGH_DEFINITION = 100;
    public static final int STANDARD_DEFINITION = 50;
    public static final int ORIGINAL_DEFINITION = 200;


    //质量等级
    public static final int  DETAIL_QUALITY = 0; //详情质量，url和url_lq加载
    public static final int  LQ_QUALITY = 1; //只加载url_lq
    public static final int  SQ_QUALITY = 2; //只加载url
    public static final int  HQ_QUALITY = 3; //只加载url_hq
    public static final int  OQ_QUALITY = 4; //只加载url_origin

    //照片是否认领
    public static final int notClaimed = 0;
    public static final int isClaimed = 1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle_page() {
        return title_page;
    }

    public void setTitle_page(String title_page) {
        this.title_page = title_page;
    }

    public boolean getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getUrl_origin() {
        // Never returns null: tries url_origin, then url_hq, then url, then url_lq, then the empty
        // string. It reads the raw fields, so it never reaches title_page; e.g. with only url_lq
        // set to x it returns x.
        return url_origin == null ? url_hq != null ? url_hq:url!=null?url:url_lq!=null?url_lq:"": url_origin;
    }

    public void setUrl_origin(String url_origin) {
        this.url_origin = url_origin;
    }

    public String getUrl_hq() {
        // Tries url_hq, then url, then url_lq, then the empty string; it never looks at
        // url_origin, so an item with only url_origin set yields an empty string here.
        return url_hq == null ? url != null?url:url_lq!=null?url_lq:"": url_hq;
    }

    public void setUrl_hq(String url_hq) {
        this.url_hq = url_hq;
    }

    public String getUrl_lq() {
        // Falls back only to title_page and then the empty string; it skips url and the
        // higher-quality fields, so an item with just url set returns an empty string.
        return url_lq == null ? title_page != null?title_page:"": url_lq;
    }

    public void setUrl_lq(String url_lq) {
        this.url_lq = url_lq;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStart_frame() {
        return start_frame;
    }

    public void setStart_frame(String start_frame) {
        this.start_frame = start_frame;
    }

    public String getStop_frame() {
        return stop_frame;
    }

    public void setStop_frame(String stop_frame) {
        this.stop_frame = stop_frame;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(int is_edit) {
        this.is_edit = is_edit;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PictureExif getPictureExif() {
        return pictureExif;
    }

    public void setPictureExif(PictureExif pictureExif) {
        this.pictureExif = pictureExif;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public long getMq_size() {
        return mq_size;
    }

    public void setMq_size(long mq_size) {
        this.mq_size = mq_size;
    }

    public long getHq_size() {
        return hq_size;
    }

    public void setHq_size(long hq_size) {
        this.hq_size = hq_size;
    }

    public long getOrigin_size() {
        return origin_size;
    }

    public void setOrigin_size(long origin_size) {
        this.origin_size = origin_size;
    }

    public long getNo_watermark_size() {
        return no_watermark_size;
    }

    public void setNo_watermark_size(long no_watermark_size) {
        this.no_watermark_size = no_watermark_size;
    }

    public int getClaim_status() {
        return claim_status;
    }

    public void setClaim_status(int claim_status) {
        this.claim_status = claim_status;
    }

    public List<String> getTagNameList() {
        return tagNameList;
    }

    public void setTagNameList(List<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    public ObjChangedListener getmListener() {
        return mListener;
    }

    public void setmListener(ObjChangedListener mListener) {
        this.mListener = mListener;
    }

    public int getUser_utype() {
        return user_utype;
    }

    public void setUser_utype(int user_utype) {
        this.user_utype = user_utype;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public int getNativeMaterial() {
        return nativeMaterial;
    }

    public long getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(long activity_id) {
        this.activity_id = activity_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public String getGame_number() {
        return game_number;
    }

    public void setGame_number(String game_number) {
        this.game_number = game_number;
    }

    public boolean isVideo(){
        // Reads nativeMaterial, where 1 means video, so it can disagree with mediaType(), which
        // reads media_type, where video is 2.
        return this.nativeMaterial == VIDEO;
    }

    public void setNativeMaterial(int nativeMaterial) {
        this.nativeMaterial = nativeMaterial;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getMeta_info() {
        return meta_info;
    }

    public void setMeta_info(String meta_info) {
        this.meta_info = meta_info;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public Long getAlbum_start_time() {
        return album_start_time;
    }

    public void setAlbum_start_time(Long album_start_time) {
        this.album_start_time = album_start_time;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    //按创建时间倒序排列
    @Override
    public int compareTo(CreateStoryInfo anotherSort) {
        // Starts at 1 (this sorts after the other) and switches to -1 when this is newer or to 0
        // on a tie; e.g. createTime 200 against 100 gives -1, so 200 comes first. Ties return 0
        // even when equals is false, and a stable sort such as Collections.sort keeps tied items
        // in input order.
        int flag=1;
        if (this.createTime > anotherSort.createTime)
            flag= -1 ;
        else if(this.createTime == anotherSort.createTime)
            flag = 0;
        return flag;
    }

    @Override
    public long getContentId() {
        // Same value as getId and getObjId; getContentUid likewise returns uid.
        return id;
    }

    @Override
    public long getContentUid() {
        return uid;
    }

    @Override
    public boolean isLiked() {
        return (this.is_like == LIKED);
    }

    @Override
    public void changeLikeStatus(boolean likeIt) {
        // Sets the flag before adjusting the count and notifies last, so the listener sees both
        // values already updated. The previous state is not checked: two calls with true add two
        // to like_count.
        this.is_like = likeIt?LIKED:NOT_LIKED;
        if(likeIt){
            likeCountPlus1();
        }else {
            likeCountMinus1();
        }
        if(mListener != null)
            mListener.objInfoChanged(this);
    }

    @Override
    public int getLikeCount() {
        return like_count;
    }

    @Override
    public void likeCountPlus1() {
        // Increments only from zero or above; a negative count is left unchanged.
        if(this.like_count >= 0)
            this.like_count ++;
    }

    @Override
    public void likeCountMinus1() {
        // Stops at zero, so unliking an item whose count is 0 leaves the count at 0 while is_like
        // still becomes NOT_LIKED.
        if(this.like_count > 0)
            this.like_count --;
    }

    @Override
    public long getObjId() {
        return this.id;
    }

    @Override
    public void addObjChangeListener(ObjChangedListener listener) {
        // Replaces any existing listener instead of adding to a list.
        this.mListener = listener;
    }

    @Override
    public int getObjType() {
        return 2;
    }

    public boolean isAuthorities() {
        // Only user_utype 2 counts; every other value, including 4, returns false.
        return (this.user_utype == AUTHORITIES);
    }

    public void setClaimStatus(int status) {
        // Same effect as setClaim_status.
        this.claim_status = status;
    }

    public boolean isClaimed() {
        // True only for claim_status 1; any other value counts as unclaimed.
        return (this.claim_status == isClaimed);
    }

    public String publishTime() {
        // Formats create_time, the boxed publish time, not the createTime used for sorting; the
        // field is null while unset.
        return DateUtil.iydFormatDateLong(create_time);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a CreateStoryInfo, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        CreateStoryInfo that = (CreateStoryInfo) o;

        // Compares ids, like state, counts, flags and every URL, name and path field. It ignores
        // quality, sizes, content, tags, EXIF, width, height and the listener. Because is_like and
        // like_count take part, toggling a like makes an item unequal to a copy taken before.
        if (media_id != that.media_id) return false;
        if (topic_info_id != that.topic_info_id) return false;
        if (id != that.id) return false;
        if (uid != that.uid) return false;
        if (position != that.position) return false;
        if (media_type != that.media_type) return false;
        if (is_edit != that.is_edit) return false;
        if (createTime != that.createTime) return false;
        if (is_like != that.is_like) return false;
        if (like_count != that.like_count) return false;
        if (claim_status != that.claim_status) return false;
        if (user_utype != that.user_utype) return false;
        // Boxed Long compared with equals, so two nulls match and a null never matches a value.
        if (create_time != null ? !create_time.equals(that.create_time) : that.create_time != null)
            return false;
        if (checkFlag != that.checkFlag)return false;
        if (isLocal != that.isLocal) return false;

        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (title_page != null ? !title_page.equals(that.title_page) : that.title_page != null)
            return false;
        if (url_origin != null ? !url_origin.equals(that.url_origin) : that.url_origin != null)
            return false;
        if (url_hq != null ? !url_hq.equals(that.url_hq) : that.url_hq != null) return false;
        if (url_lq != null ? !url_lq.equals(that.url_lq) : that.url_lq != null) return false;
        if (user_name != null ? !user_name.equals(that.user_name) : that.user_name != null)
            return false;
        if (user_img != null ? !user_img.equals(that.user_img) : that.user_img != null)
            return false;
        if (start_frame != null ? !start_frame.equals(that.start_frame) : that.start_frame != null)
            return false;
        if (stop_frame != null ? !stop_frame.equals(that.stop_frame) : that.stop_frame != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null)
            return false;
        if (localMediaPath != null ? !localMediaPath.equals(that.localMediaPath) : that.localMediaPath != null)
            return false;

        return thumbnailPath != null ? thumbnailPath.equals(that.thumbnailPath) : that.thumbnailPath == null;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, leaving out id, uid, media_id and
        // topic_info_id, so equal objects still get the same hash. Every field here is mutable,
        // and changing one, as changeLikeStatus does with is_like and like_count, moves an
        // instance stored as a HashSet element or HashMap key to a different bucket.
        int result = position;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title_page != null ? title_page.hashCode() : 0);
        result = 31 * result + (url_origin != null ? url_origin.hashCode() : 0);
        result = 31 * result + (url_hq != null ? url_hq.hashCode() : 0);
        result = 31 * result + (url_lq != null ? url_lq.hashCode() : 0);
        result = 31 * result + (user_name != null ? user_name.hashCode() : 0);
        result = 31 * result + (user_img != null ? user_img.hashCode() : 0);
        result = 31 * result + (start_frame != null ? start_frame.hashCode() : 0);
        result = 31 * result + (stop_frame != null ? stop_frame.hashCode() : 0);
        result = 31 * result + media_type;
        result = 31 * result + is_edit;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        // Folds the 64-bit createTime into an int by XORing its high and low halves, the same as
        // Long.hashCode.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + is_like;
        result = 31 * result + like_count;
        result = 31 * result + claim_status;
        result = 31 * result + user_utype;
        result = 31 * result + (create_time != null ? create_time.hashCode() : 0);
        result = 31 * result + (checkFlag ? 1 : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (localMediaPath != null ? localMediaPath.hashCode() : 0);
        result = 31 * result + (thumbnailPath != null ? thumbnailPath.hashCode() : 0);
        result = 31 * result + (isLocal ? 1 : 0);
        return result;
    }
}
