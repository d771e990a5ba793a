/*
 * Orders sessions for the list: pinned sessions before unpinned ones, then newest last message
 * first. Two pinned sessions are compared only by last message time. For example, a pinned session
 * with time 5 against an unpinned one with time 9 gives -1. Arguments must implement
 * SortableSession.
 */
package com.drasavia.android.ptm.im.ui.session;

import java.util.Comparator;

public class SessionOrderComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareSessions((SortableSession) object1, (SortableSession) object2);
    }

    public int compareSessions(SortableSession leftSession, SortableSession rightSession) {
        // 如果两个对话中一个被置顶，另一个没有，那么被置顶的将出现在前面
        if (leftSession.getPinnedTime() > 0 && rightSession.getPinnedTime() <= 0) {
            return -1;
        }

        if (leftSession.getPinnedTime() <= 0 && rightSession.getPinnedTime() > 0) {
            return 1;
        }

        // 否则按照最新消息时间排序
        return leftSession.getLastMessageTime() > rightSession.getLastMessageTime() ? -1 :
                (leftSession.getLastMessageTime() < rightSession.getLastMessageTime() ? 1 : 0);
    }

}
