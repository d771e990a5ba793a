/*
 * Mutable holder for a cached upload result: a business id and a key, a result endpoint and result
 * key, and a long timestamp. The two constructors differ only in whether the row id is set, and
 * the getters and setters store values as passed with no checks.
 */
package com.drasavia.android.ptm.data.model;

/**
 * A cached upload result (a row of tbl_upload_cache), found by bizId and key; timestamp is the
 * date it was cached.
 */
public class CacheEntry {
    /**
     * Row id, which stays 0 when the five-argument constructor is used until setId assigns one.
     */
    private long id;
    private String bizId;
    private String key;
    private String resultEndPoint;
    private String resultKey;
    private long timestamp;

    public CacheEntry(long id, String bizId, String key, String resultEndPoint, String resultKey, long timestamp) {
        this.id = id;
        this.bizId = bizId;
        this.key = key;
        this.resultEndPoint = resultEndPoint;
        this.resultKey = resultKey;
        this.timestamp = timestamp;
    }

    /**
     * Builds an entry without an id, so id reads 0; every other field is taken as given, null
     * included.
     */
    public CacheEntry(String bizId, String key, String resultEndPoint, String resultKey, long timestamp) {
        this.bizId = bizId;
        this.key = key;
        this.resultEndPoint = resultEndPoint;
        this.resultKey = resultKey;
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

    public String getResultEndPoint() {
        return resultEndPoint;
    }

    public void setResultEndPoint(String resultEndPoint) {
        this.resultEndPoint = resultEndPoint;
    }

    public String getResultKey() {
        return resultKey;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
