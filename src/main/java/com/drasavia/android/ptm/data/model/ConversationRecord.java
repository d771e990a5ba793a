package com.drasavia.android.ptm.data.model;

/**
 * A row of tbl_user_session_config: subtitle is the session key, mutedFlag the mute value,
 * pinnedFlag banned_to_speak, lastActive the topping time (-1 leaves it unset), draft the read
 * rule, preview swipe_deletable and lastSender swipe_readable.
 */
public class ConversationRecord {
    private long rowId;
    private String ownerToken;
    private String subtitle;
    private String mutedFlag;
    private String pinnedFlag;
    private long lastActive = -1;
    private String draft;
    private String preview;
    private String lastSender;

    public ConversationRecord(String ownerToken, String subtitle) {
        this.ownerToken = ownerToken;
        this.subtitle = subtitle;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMutedFlag() {
        return mutedFlag;
    }

    public void setMutedFlag(String mutedFlag) {
        this.mutedFlag = mutedFlag;
    }

    public String getPinnedFlag() {
        return pinnedFlag;
    }

    public void setPinnedFlag(String pinnedFlag) {
        this.pinnedFlag = pinnedFlag;
    }

    public long getLastActive() {
        return lastActive;
    }

    public void setLastActive(long lastActive) {
        this.lastActive = lastActive;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getLastSender() {
        return lastSender;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

}
