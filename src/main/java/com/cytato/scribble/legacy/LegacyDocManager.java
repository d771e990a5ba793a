/*
 * Turns a document id and page number into the view's page key through PageRender, e.g. ("doc1",
 * 3) gives "doc1#3", and switches the view on its UI thread; after release, page changes are
 * ignored.
 */
package com.cytato.scribble.legacy;

import com.cytato.scribble.ScribbleView;
import com.cytato.scribble.utils.PageRender;

/**
 * Puts the scribble of the shown document page on the scribble view.
 */
public class LegacyDocManager {
    private ScribbleView scribbleView;

    public LegacyDocManager(ScribbleView scribbleView) {
        this.scribbleView = scribbleView;
    }

    public void showPage(String pageTypeId, int page) {
        if (scribbleView != null) {
            scribbleView.post(() -> {
                // Read again inside the task because release may clear the field before the posted
                // task runs.
                ScribbleView view = scribbleView;
                if (view != null) {
                    view.showPage(getPageRender(pageTypeId, page).getPageKey());
                }
            });
        }
    }

    public PageRender getPageRender(String pageTypeId, int page) {
        return new PageRender(pageTypeId, page);
    }

    public void release() {
        scribbleView = null;
    }
}
