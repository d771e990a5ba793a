/*
 * Base for search results. The title is fixed at construction and has no setter, while selected,
 * enabled and hidden start false and are left for subclasses to read.
 */
package com.drasavia.android.ptm.im.ui.search;

public abstract class SearchResultItem implements SearchItem {
    protected boolean selected;

    protected boolean enabled;
    protected boolean hidden;

    private String title;

    public SearchResultItem(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
