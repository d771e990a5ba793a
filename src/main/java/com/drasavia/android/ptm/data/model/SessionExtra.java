package com.drasavia.android.ptm.data.model;

public class SessionExtra extends BaseRecord {
    private String extra;
    private long extraTime;

    public SessionExtra() {}

    /**
     * Argument order differs from the superclass: extra sits between category and key here, and
     * extraTime comes last.
     */
    public SessionExtra(String name, String code, String category, String extra, String key, long revision, long extraTime) {
        super(name, code, category, key, revision);

        this.extra = extra;
        this.extraTime = extraTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraTime(long extraTime) {
        this.extraTime = extraTime;
    }

    public long getExtraTime() {
        return extraTime;
    }
}
