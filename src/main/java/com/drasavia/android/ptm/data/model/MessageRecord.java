/*
 * Each getter returns its field and each setter overwrites it, with no checks and no links between
 * fields.
 */
package com.drasavia.android.ptm.data.model;

/**
 * A media file of the device album (a row of tbl_medias), with only the default constructor:
 * numbers start at 0 and strings at null until set.
 */
public class MessageRecord {
    private long id;
    /**
     * dataId and id are independent longs; setting one does not change the other.
     */
    private long dataId;
    private String bucketId;
    private String mimeType;
    private String path;
    /**
     * Stored as given; the class attaches no unit or time zone to it.
     */
    private long dateAdded;
    /**
     * An int while dateAdded is a long, so a long source value has to be narrowed before it is
     * passed to setDuration.
     */
    private int duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
