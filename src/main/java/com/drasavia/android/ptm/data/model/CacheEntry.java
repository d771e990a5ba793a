package com.drasavia.android.ptm.data.model;

/**
 * A cached upload result (a row of tbl_upload_cache), found by bizId and key: first is the result
 * key, second the result end point and timestamp the date it was cached.
 */
public class CacheEntry {
    private long id;
    private String bizId;
    private String key;
    private String second;
    private String first;
    private long timestamp;

    public CacheEntry(long id, String bizId, String key, String second, String first, long timestamp) {
        this.id = id;
        this.bizId = bizId;
        this.key = key;
        this.second = second;
        this.first = first;
        this.timestamp = timestamp;
    }

    public CacheEntry(String bizId, String key, String second, String first, long timestamp) {
        this.bizId = bizId;
        this.key = key;
        this.second = second;
        this.first = first;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
