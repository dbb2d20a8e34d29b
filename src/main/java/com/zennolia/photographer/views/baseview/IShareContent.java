/*
 * Exposes two long identifiers of a shareable item: its content id and uid.
 */
package com.zennolia.photographer.views.baseview;

public interface IShareContent {

    public long getContentId();

    public long getContentUid();

}
