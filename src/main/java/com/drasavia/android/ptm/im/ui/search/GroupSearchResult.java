package com.drasavia.android.ptm.im.ui.search;

/**
 * Group row data, filled through setters by MessageSearchProvider, which passes the search query
 * to the constructor. The timestamp field is also passed to TagDrawables.forGroup and used as the
 * session time.
 */
public class GroupSearchResult extends SearchResultBase {

    protected String name;
    protected String id;
    protected String avatarUrl;
    protected String subtitle;
    protected long timestamp;

    public GroupSearchResult(String query) {
        super(query);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
