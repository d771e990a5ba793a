package com.cytato.scribble.utils;

/**
 * The page the scribble shows: its document (page type) and page number.
 */
public class RoomData {
    private String pageTypeId;
    private int pageId;

    public String getPageTypeId() {
        return pageTypeId;
    }

    public void setPageTypeId(String pageTypeId) {
        this.pageTypeId = pageTypeId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
