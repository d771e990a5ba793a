package com.drasavia.android.ptm.im.ui.session;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

/**
 * One row of the session list, built from a v_session row by MessageConverter.toSessionItem.
 * Rows sort pinned first, then newest last message first.
 */
public class SessionItem implements SortableSession {
    private String ownerId;
    private String sessionId;
    private int chatType;
    private long flags;
    private String peerId;
    private String lastMessage;
    private String draft;
    private String lastSender;
    private long lastMsgTime;
    private String timeText;
    private int unreadCount;
    private boolean atMe;
    private long pinnedTime;
    private boolean muted;
    private boolean deletable;
    private boolean swipeReadable;
    private boolean showBadge = true;

    /**
     * The owner's IM token.
     */
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * The session key.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 1 for a single chat, 2 for a group.
     */
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * The session tags as SessionFlags reads them.
     */
    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    /**
     * The other user's token in a single chat.
     */
    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public SessionDescription toDescription() {
        return new SessionDescription(ownerId, sessionId, chatType, flags, peerId);
    }

    /**
     * What the session's name and avatar are loaded from.
     */
    public SessionStrangerParams getSessionTarget() {
        return new SessionStrangerParams(toDescription());
    }

    /**
     * What the last message's sender's name is loaded from.
     */
    public StrangerSource getLastSenderTarget() {
        return new DefaultStrangerSource(ownerId, lastSender);
    }

    /**
     * The token of the last message's sender.
     */
    public String getLastSender() {
        return lastSender;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

    /**
     * The display text of the last message.
     */
    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    @Override
    public long getLastMessageTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Whether an unread message mentions the owner.
     */
    public boolean isAtMe() {
        return atMe;
    }

    public void setAtMe(boolean atMe) {
        this.atMe = atMe;
    }

    @Override
    public long getPinnedTime() {
        return pinnedTime;
    }

    public void setPinnedTime(long pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Whether the row may be swiped to delete.
     */
    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * Whether the row may be swiped to mark it read or unread.
     */
    public boolean isSwipeReadable() {
        return swipeReadable;
    }

    public void setSwipeReadable(boolean swipeReadable) {
        this.swipeReadable = swipeReadable;
    }

    /**
     * Whether the unread count shows on the avatar.
     */
    public boolean isShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }
}
