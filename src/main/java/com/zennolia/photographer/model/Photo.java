/*
 * Model for one photo entry in lists and albums. It holds urls at several qualities, size data,
 * claim/like/tag data, and UI flags such as checked, selected, footer, location type and single
 * row. Display width and height are filled lazily: the first getWidth, getHeight or getAspectRatio
 * call parses meta_info into a MediaInfoWeb and stores its capped size. Equality and hashing use
 * only the five url fields, and compareTo orders by creat_time descending. The entry can be copied
 * into a MediaInfo for parcelling or into a CreateStoryInfo.
 */
package com.zennolia.photographer.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.zennolia.photographer.utils.JsonUtil;
import com.zennolia.photographer.utils.LogCus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Photo implements Serializable, Comparable<Photo>{
	private static final int TYPE_VIEW = 0;

	private static final int TYPE_FOOTER = 1;
	public static final int PHOTO_TYPE_UPLOAD = 1;
	public static final int PHOTO_TYPE_DOWNLOAD = 2;
	public static final int PHOTO_TYPE_CLAIMED = 3;
	/**
	 * Compared against claim_status by isClaimed(); an instance method of the same name also
	 * exists.
	 */
	public static final int isClaimed = 1;
	private static final long serialVersionUID = -2800020519567815353L;
	private static final long DEFAULT_W_H = 300;

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}
	
	public Photo(){
		
	}
	
	public Photo(long id) {
		this.id = id;
	}
	
	public Photo(long date, int photo_count, int activity_id, int photo_type, int album_type, String activity_title) {
		this.date = date;
		this.photo_count = photo_count;
		this.activity_id = activity_id;
		this.photo_type = photo_type;
		this.album_type = album_type;
		this.activity_title = activity_title;
	}
	
	public Photo(String local_url){
		this.local_url = local_url;
	}

	public Photo(String local_url, String creat_time) {
		this.local_url = local_url;
		this.creat_time = creat_time;
	}
	
	public Photo(String url, String title, long picDateTaken){
		this.local_url = url;
		this.title = title;
		this.picDateTaken = picDateTaken;
	}

	public long date;
	public int photo_count;
	public long activity_id;
	public int photo_type;
	public int album_type;
	public String activity_title;
	private String local_url;
	private String creat_time;
	private String url;
	private String url_hq;
	private String url_origin;
	private String localId;
	public int mUploadTime = 0;
	private String title;
	private long picDateTaken;
	private List<String> tagNameList;
	private int uid;
	private int claim_status;
	private int like_count;
	private String entityfiedDescription;
	/**
	 * These defaults are positive, so getWidth/getHeight return them rather than the meta-derived
	 * size unless they are set to 0 or below.
	 */
	private int image_width = 1280;
	private int image_height = 1920;
	private int videowidth;
	private int videoheight;
	private double height;
	private double width;
	private long id;
	private String meta_info;
	private String url_lq;
	private MediaInfoWeb mMediaInfo;
	private String dateTaken;
	private long bucketId;
	private String file_id;
	private int quality;

	/**
	 * Switches on photo_type, not album_type. It returns the Chinese labels for download,
	 * favourite and upload; any unlisted value, including 0, falls to the upload label.
	 */
	public String getAlbumType() {
		switch (photo_type) {
		case PHOTO_TYPE_DOWNLOAD:
			return "下载";
		case PHOTO_TYPE_CLAIMED:
			return "收藏";
		default:
			return "上传";
		}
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
		return (loc_type == LOC_TYPE_ALBUM_TITLE) ? true : false;
	}

	public boolean isFirstItemType() {
		return (loc_type == LOC_TYPE_FIRST_ITEM) ? true : false;
	}

	public boolean isLastItemType() {
		return (loc_type == LOC_TYPE_LAST_ITEM) ? true : false;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	private boolean isSingleRow = false;

	public void setAsSingleRow() {
		isSingleRow = true;
	}

	public boolean isSingleRow() {
		return isSingleRow;
	}

	/**
	 * sequence starts at -1, so one call on an unset value gives -2.
	 */
	public void sequenceMinusOne() {
		this.sequence--;
	}

	public long getBucketId() {
		return bucketId;
	}

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	/**
	 * Takes the first non-empty of origin, hq, url, and otherwise returns url_lq as is, even if it
	 * is null or empty. Example: origin "", hq null, url "a" gives "a".
	 */
	public String getDownloadUrl() {
		if (!TextUtils.isEmpty(url_origin))
			return url_origin;
		if(!TextUtils.isEmpty(url_hq))
			return url_hq;
		else if(!TextUtils.isEmpty(url))
			return url;
		return url_lq;
	}

	public String getUrl_origin() {
		return url_origin;
	}

	public void setUrl_origin(String url_origin) {
		this.url_origin = url_origin;
	}

	public String getLocal_url() {
		return local_url;
	}

	public void setLocal_url(String local_url) {
		this.local_url = local_url;
	}

	public String getLocalId() {
		return this.localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl_hq() {
		return this.url_hq;
	}
	
	public void setUrl_hq(String url){
		this.url_hq = url;
	}

	private boolean isChecked = false;

	public void toggleCheckState() {
		isChecked = !isChecked;
	}

	public void uncheck() {
		isChecked = false;
	}

	public void check() {
		isChecked = true;
	}

	public boolean isChecked() {
		return isChecked;
	}

	private boolean mIsSelected = false;

	public void toggleSelectState() {
		mIsSelected = !mIsSelected;
	}

	public void selectThis() {
		mIsSelected = true;
	}

	public void unSelectThis() {
		mIsSelected = false;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public int getClaim_status() {
		return claim_status;
	}

	public void setClaim_status(int claim_status) {
		this.claim_status = claim_status;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public List<String> getTagNameList() {
		return tagNameList;
	}

	public void setTagNameList(List<String> tagNameList) {
		this.tagNameList = tagNameList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImage_width() {
		return image_width;
	}

	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}

	public int getImage_height() {
		return image_height;
	}

	public void setImage_height(int image_height) {
		this.image_height = image_height;
	}

	public int getVideoheight() {
		return videoheight;
	}

	public void setVideoheight(int videoheight) {
		this.videoheight = videoheight;
	}

	public int getVideowidth() {
		return videowidth;
	}

	public void setVideowidth(int videowidth) {
		this.videowidth = videowidth;
	}

	private int mType = TYPE_VIEW;

	public void setAsFooter() {
		mType = TYPE_FOOTER;
	}

	public boolean isFooter() {
		return (mType == TYPE_FOOTER) ? true : false;
	}

	public static int getIsClaimed() {
		return isClaimed;
	}

	public String getEntityfiedDescription() {
		return entityfiedDescription;
	}

	public void setEntityfiedDescription(String entityfiedDescription) {
		this.entityfiedDescription = entityfiedDescription;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	/**
	 * initMediainfo runs first so the height field is filled. A positive video height wins, then
	 * image_height (1920 by default); the parsed height is used only when both are 0 or below.
	 */
	public double getHeight() {
		initMediainfo();
		if(videoheight>0){
			return videoheight;
		}
		if(image_height>0){
			return image_height;
		}
		return height;
		
	}

	/**
	 * If no MediaInfoWeb is attached yet, the next initMediainfo overwrites this value.
	 */
	public void setHeight(long height) {
		this.height = height;
	}

	/**
	 * Follows the same order as getHeight: video width, then image_width (1280 by default), then
	 * the parsed width.
	 */
	public double getWidth() {
		initMediainfo();
		if(videowidth>0){
			return videowidth;
		}
		if(image_width>0){
			return image_width;
		}
		return width;
	}

	public void setWidth(long width) {
		this.width = width;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getMeta_info() {
		return meta_info;
	}

	public void setMeta_info(String meta_info) {
		this.meta_info = meta_info;
	}

	public String getUrl_lq() {
		return url_lq;
	}

	public void setUrl_lq(String url_lq) {
		this.url_lq = url_lq;
	}

	public MediaInfoWeb getMediaInfo() {
		return mMediaInfo;
	}

	public void setMediaInfo(MediaInfoWeb mediaInfo) {
		this.mMediaInfo = mediaInfo;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public boolean isClaimed(){
		return (claim_status == isClaimed);
	}
	
	//标签图片
	private ArrayList<PhotoTag> mPhotoTag = new ArrayList<PhotoTag>();

	/**
	 * Recreates the list if setmPhotoTag left it null.
	 */
	public void addPhotoTag(PhotoTag photoTag) {
		if(mPhotoTag == null){
			mPhotoTag = new ArrayList<PhotoTag>();
		}
		mPhotoTag.add(photoTag);
	}
	
	public void removePhotoTag(PhotoTag photoTag){
		if(mPhotoTag != null){
			mPhotoTag.remove(photoTag);
		}
	}
	/**
	 * Replaces the list instead of clearing it, so a list returned earlier by getmPhotoTag keeps
	 * its tags.
	 */
	public void removeAllPhotoTag(){
		mPhotoTag = new ArrayList<PhotoTag>();
	}

	public ArrayList<PhotoTag> getmPhotoTag() {
		return mPhotoTag;
	}

	public void setmPhotoTag(ArrayList<PhotoTag> mPhotoTag) {
		this.mPhotoTag = mPhotoTag;
	}

	private String description;
	private String title_page;
	private String game_number;
	private String web_url;
	private int flag_live;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle_page() {
		return title_page;
	}

	public void setTitle_page(String title_page) {
		this.title_page = title_page;
	}

	public String getGame_number() {
		return game_number;
	}

	public void setGame_number(String game_number) {
		this.game_number = game_number;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public int getFlag_live() {
		return flag_live;
	}

	public void setFlag_live(int flag_live) {
		this.flag_live = flag_live;
	}

	/**
	 * Does its work once: after mMediaInfo is set, later calls return at once. A null parse result
	 * gives 300x300 and leaves mMediaInfo null, so the parse is tried again on the next call. An
	 * exception also gives 300x300; if it is thrown inside getLQHeight/getLQWidth, mMediaInfo is
	 * already assigned, so the defaults stay.
	 */
	public void initMediainfo() {
		if(mMediaInfo != null)
			return;
		try {
			mMediaInfo = JsonUtil.jsonToObj(meta_info, MediaInfoWeb.class);
			if(mMediaInfo != null){
				// Height is read first; getLQHeight runs getLQWidth itself when the width is not
				// yet known.
				height = mMediaInfo.getLQHeight();
				width = mMediaInfo.getLQWidth();
			}else {
				height = DEFAULT_W_H;
				width = DEFAULT_W_H;
				LogCus.w( "mMediaInfo == null");
			}
		} catch (Exception e) {
	    	LogCus.w("Exception转换成matainfo失败,设置宽高为默认大小");
			e.printStackTrace();
			height = DEFAULT_W_H;
			width = DEFAULT_W_H;
		}
	}

	/**
	 * Uses the parsed width/height fields, not image_width/image_height. Example: 320 and 240 give
	 * about 1.333; a height of 0 gives 0.
	 */
	public float getAspectRatio() {
		initMediainfo();
		return (height == 0) ? 0 : (float)width / (float)height;
	}

	public int sequence = -1;
	/**
	 * Location types are used by the setAs.../is...Type helpers; a new Photo starts as
	 * LOC_TYPE_NORMAL.
	 */
	public int loc_type = LOC_TYPE_NORMAL;
	public static final int LOC_TYPE_FIRST_ITEM = 0;
	public static final int LOC_TYPE_LAST_ITEM = 1;
	public static final int LOC_TYPE_NORMAL = 2;
	public static final int LOC_TYPE_ALBUM_TITLE = 3;
	  @Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        if (o == null || getClass() != o.getClass()) return false;

	        Photo photo = (Photo) o;

	        // Only the five urls are compared; id, title and the rest are ignored. Two photos
	        // whose urls are all null are equal.
	        if (url_lq != null ? !url_lq.equals(photo.url_lq) : photo.url_lq != null) return false;
	        if (url != null ? !url.equals(photo.url) : photo.url != null) return false;
	        if (url_hq != null ? !url_hq.equals(photo.url_hq) : photo.url_hq != null) return false;
	        if (url_origin != null ? !url_origin.equals(photo.url_origin) : photo.url_origin != null) return false;
	        if (local_url != null ? !local_url.equals(photo.local_url) : photo.local_url != null) return false;

	        return true;
	    }

	    @Override
	    public int hashCode() {
	        // Hashes the same five fields as equals, so equal photos always hash alike.
	        int result = url_lq != null ? url_lq.hashCode() : 0;
	        result = 31 * result + (url != null ? url.hashCode() : 0);
	        result = 31 * result + (url_hq != null ? url_hq.hashCode() : 0);
	        result = 31 * result + (url_origin != null ? url_origin.hashCode() : 0);
	        result = 31 * result + (local_url != null ? local_url.hashCode() : 0);
	        return result;
	    }
	    
	    /**
	     * Sets only the url (from getDownloadUrl) and the Bundle. mediaType stays null, so isVideo
	     * is false and the type is parcelled as -1.
	     */
	    public MediaInfo convertToMediaInfo(){
	    	MediaInfo mif = new MediaInfo();
	    	mif.setUrl(getDownloadUrl());
	    	Bundle otherParam = new Bundle();
	    	otherParam.putLong(MediaInfo.PIC_ID, this.id);
	    	otherParam.putInt(MediaInfo.PIC_QUALITY, this.quality);
	    	mif.setOtherParams(otherParam);
	    	return mif;
	    }
		 
		 /**
		  * getWidth/getHeight here may parse meta_info, and they return image or video sizes
		  * before the parsed ones.
		  */
		 public CreateStoryInfo convertToStoryInfo(){
			 CreateStoryInfo mif = new CreateStoryInfo();
			 mif.setId(id);
			 mif.setUid(uid);
			 mif.setUrl_lq(url_lq);
			 mif.setClaim_status(claim_status);
			 mif.setTitle(title);
			 mif.setTagNameList(tagNameList);
			 mif.setLike_count(like_count);
			 mif.setWidth(this.getWidth());
			 mif.setHeight(this.getHeight());
			 return mif;
		 }

	/**
	 * Descending by creat_time in plain string order, so newest-first only when the format sorts
	 * that way. Photos without a time come last.
	 */
	@Override
	public int compareTo(Photo another) {
		String anotherCreatTime = another.getCreat_time();
		String nCreatTime = getCreat_time();
		if(anotherCreatTime != null && nCreatTime != null)
		return another.getCreat_time().compareTo(this.creat_time);
		// The null cases follow the same rule from both sides, so sorting stays consistent: both
		// null give 0, only this null gives 1, only the other null gives -1.
		return nCreatTime == null ? (anotherCreatTime == null ? 0 : 1) : -1;
	}
	
}
