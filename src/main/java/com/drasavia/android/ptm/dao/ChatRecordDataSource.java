package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.SessionExtra;

import java.util.List;

/**
 * Contract for per-session extra records. It does not extend Dao; SessionDataSource adds
 * Dao<BaseRecord> on top. setSessionGroup deletes records newer than after, while getSessionsByGroup
 * reads older ones, capped at maxCount.
 */
public interface ChatRecordDataSource {
    /**
     * 获取会话的附加信息
     *
     * @param owner       拥有者
     * @param friendToken 好友Token
     * @return 会话记录的附加信息
     */
    SessionExtra findSession(String owner, String friendToken);

    /**
     * 根据会话类型获取会话记录
     *
     * @param owner   拥有者
     * @param tagMask 好友标签掩码
     * @return 会话记录列表
     */
    List<SessionExtra> getSessionsByType(String owner, int tagMask);

    /**
     * 获取早于time的记录，有数量限制
     *
     * @param owner   拥有者
     * @param groupId 好友分组ID
     * @param tagMask 好友标签掩码
     * @return 会话记录列表
     */
    List<SessionExtra> getSessionsByGroup(String owner, long groupId, int tagMask);

    /**
     * 获取指定会话的会话记录
     *
     * @param owner    拥有者
     * @param keyword  搜索关键字
     * @param maxCount 最大数量限制
     * @return 会话记录列表
     */
    List<SessionExtra> listSessions(String owner, String keyword, int maxCount);

    /**
     * 删除大于某个时间的所有记录
     *
     * @param owner       拥有者
     * @param friendToken 好友Token
     * @param groupId     好友分组ID
     */
    void setSessionGroup(String owner, String friendToken, long groupId);

    /**
     * 获取记录数量
     *
     * @param owner       拥有者
     * @param friendToken 好友Token
     * @return 记录数量
     */
    int removeMember(String owner, String friendToken);

}
