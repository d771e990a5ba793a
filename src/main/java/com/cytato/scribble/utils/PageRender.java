package com.cytato.scribble.utils;

/**
 * The scribble of one document page, as shown on the scribble view.
 */
public class PageRender {
    private final String pageTypeId;
    private final int pageId;

    public PageRender(String pageTypeId, int pageId) {
        this.pageTypeId = pageTypeId;
        this.pageId = pageId;
    }

    /**
     * The key of the page on the scribble view, e.g. "doc1#3".
     */
    public String getPageKey() {
        return pageTypeId + "#" + pageId;
    }
}
