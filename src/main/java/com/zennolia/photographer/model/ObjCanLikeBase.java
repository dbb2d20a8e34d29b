/*
 * Contract for serializable objects that can be liked. It exposes the object's type, id and owner
 * uid, its liked state and like count with single-step changes, and a listener hook for change
 * notices. The int constants are implicitly public static final: LIKED/NOT_LIKED for the like
 * state, and KeyTypeLikeUser/KeyTypeLikeUGC as object-type keys.
 */
package com.zennolia.photographer.model;

import java.io.Serializable;

public interface ObjCanLikeBase extends Serializable {
	interface ObjChangedListener{
		 public void objInfoChanged(ObjCanLikeBase obj);
	}
	interface FollowStateChangedListener<T> {
		public void stateChanged(T entity);
	}
	public int LIKED=1;
	public int NOT_LIKED=0;
	public int KeyTypeLikeUser = 0;
	public int KeyTypeLikeUGC = 1;

	public void addObjChangeListener(ObjChangedListener listener);

	public void changeLikeStatus(boolean isliked);

	public int getObjType();
	public long getObjId();
	public long getUid();
	public void likeCountPlus1();
	public void likeCountMinus1();
	public boolean isLiked();
	public int getLikeCount();
}
