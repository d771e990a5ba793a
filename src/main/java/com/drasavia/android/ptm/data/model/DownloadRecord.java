package com.drasavia.android.ptm.data.model;

/**
 * A downloaded file: the URL it came from and the local path it was saved to (a row of
 * tbl_download_cache).
 */
public class DownloadRecord {
    private long id;
    private String url;
    private String path;

    public DownloadRecord(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public DownloadRecord(long id, String url, String path) {
        this.id = id;
        this.url = url;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
