/*
 * Holds one media item (a remote url or a local path) with its type, position, thumbnail,
 * timestamp, an extra Bundle, a target id and a count of failed uploads, and flattens it into an
 * Android Parcel so it can be passed between components. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor. Photo.convertToMediaInfo fills only the url and a Bundle keyed by PIC_ID and
 * PIC_QUALITY.
 */
package com.zennolia.photographer.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {
	public final static String PIC_EXIF_INFO = "MediaInfo.pic_exif_info";
	public final static String PIC_QUALITY= "pic_quality";
	public final static String PIC_ID= "pic_id";
	/**
	 * Raised only by uploadFailed and never reset here; it travels through the parcel, so a
	 * rebuilt copy keeps the count.
	 */
	private int uploadFailedCount = 0;
	
	public int getUploadFailedCount() {
		return uploadFailedCount;
	}

	public void uploadFailed() {
		this.uploadFailedCount++;
	}

	public MediaInfo() {
	}
	
	 /**
	  * Must read in the same order and with the same types as writeToParcel; adding or moving a
	  * field on one side alone shifts every later value.
	  */
	 protected MediaInfo(Parcel in) {
        this.url = in.readString();
        this.localPath = in.readString();
        this.postion = in.readInt();
        int tmpMediaType = in.readInt();
        // -1 is the marker written for a null type; any other value is taken as an ordinal, so
        // reordering MediaType changes how existing parcels decode.
        this.mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        this.canEdit = in.readByte() != 0;
        this.thumnailPath = in.readString();
        this.timestamp = in.readLong();
        this.otherParams = in.readBundle();
        this.targetId = in.readInt();
        this.uploadFailedCount = in.readInt();
	 }
	
	public MediaInfo(String localPath, MediaType mediaType) {
		super();
		this.localPath = localPath;
		this.mediaType = mediaType;
	}
	
	public MediaInfo(String url, MediaType mediaType, int postion) {
		super();
		this.url = url;
		this.mediaType = mediaType;
		this.postion = postion;
	}
	
	private long timestamp;
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	private Bundle otherParams;
	
	public Bundle getOtherParams() {
		return otherParams;
	}

	public void setOtherParams(Bundle others) {
		this.otherParams = others;
	}

	private int targetId;
	
	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int id) {
		this.targetId = id;
	}

	private String thumnailPath;

	public String getThumnailPath() {
		return thumnailPath;
	}

	public void setThumnailPath(String thumnailPath) {
		this.thumnailPath = thumnailPath;
	}

	private boolean canEdit;


	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public String localPath; 
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String url;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int postion;
	
	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	/**
	 * Ordinals go into parcels (IMAGE 0, VIDEO 1, NOTHING 2), so append new constants instead of
	 * inserting them.
	 */
	public enum MediaType {
		IMAGE, VIDEO, NOTHING;
	}

	public MediaType mediaType;

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isVideo() {
		// A null type gives false, the same as IMAGE or NOTHING.
		return mediaType == MediaType.VIDEO ? true : false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
        dest.writeString(this.localPath);
        dest.writeInt(this.postion);
        // A null type is written as -1, which the Parcel constructor turns back into null.
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumnailPath);
        dest.writeLong(this.timestamp);
        dest.writeBundle(this.otherParams);
        dest.writeInt(this.targetId);
        dest.writeInt(this.uploadFailedCount);
	}
	
	/**
	 * Android looks up this static field by name to unmarshal the class, so it must stay public
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
