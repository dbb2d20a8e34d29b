/*
 * Immutable event that carries an activity id, an upload size and an upload index; the three
 * values are fixed at construction and exposed only through getters.
 */
package com.zennolia.photographer.model.event;

public class UploadProgressEvent {
    private int activity_id;
    private int uploadSize;
    private int uploadIndex;

    /**
     * No check ties the index to the size, so any combination is accepted as given.
     */
    public UploadProgressEvent(int activityId, int uploadSize, int uploadIndex) {
        activity_id = activityId;
        this.uploadSize = uploadSize;
        this.uploadIndex = uploadIndex;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public int getUploadSize() {
        return uploadSize;
    }

    public int getUploadIndex() {
        return uploadIndex;
    }
}
