package com.drasavia.android.ptm.im.ui.search;

/**
 * Group row data, filled through setters by MessageSearchProvider, which passes the search query
 * to the constructor. The flags also go to TagDrawables.forGroup.
 */
public class GroupSearchResult extends SearchResultBase {

    protected String sessionKey;
    protected String owner;
    protected String avatarUrl;
    protected String subtitle;
    protected long flags;

    public GroupSearchResult(String query) {
        super(query);
    }

    public String getOwner() {
        return owner;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public long getFlags() {
        return flags;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }
}
