package com.drasavia.android.ptm.data.model;

/**
 * A user row of tbl_users as one owner sees it: name is the owner token, code the user token,
 * category the user name, key the avatar URL and revision the user tag mask.
 */
public class BaseRecord {
    private long id;
    private String name;
    private String code;
    private String category;
    private String key;
    private long revision;

    public BaseRecord() {
    }

    public BaseRecord(String name, String code, String category, String key, long revision) {
        this.name = name;
        this.code = code;
        this.category = category;
        this.key = key;
        this.revision = revision;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

}
