/*
 * Sort keys for SessionOrderComparator; a pinned time above zero counts as pinned.
 */
package com.drasavia.android.ptm.im.ui.session;

/**
 * 聊天会话列表项排序
 *
 */
public interface SortableSession {
    long getPinnedTime();

    long getLastMessageTime();
}
