package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.Session;

import org.dxw.db.Dao;

import java.util.List;

/**
 * Contract for chat groups, their members and each user's session settings. Lookups take the owner
 * token first and the session key second. In ChatGroupDao, saveChatGroups in forced mode and
 * updateUserState match on session key alone, so they affect every owner. Member lookups return
 * only rows with status 1.
 */
public interface ChatGroupDataSource extends Dao<ChatGroup> {
    /**
     * 获取指定会话的详细记录（只返回正常的记录）
     *
     * @param owner   拥有者Token
     * @param session 会话key
     * @return 群成员记录
     */
    List<Session> queryGroupMembers(String owner, String session);

    /**
     * 获取指定会话指定成员Token的成员记录（只返回正常的记录）
     *
     * @param owner   拥有者Token
     * @param session 会话key
     * @param tokens  群成员
     * @return 群成员记录
     */
    List<Session> queryGroupMembersByTokens(String owner, String session, List<String> tokens);

    /**
     * 根据会话KEY获取群的详细信息
     *
     * @param owner   拥有者Token
     * @param session SessionKey
     * @return 群详细消息
     */
    ChatGroup queryChatGroup(String owner, String session);

    /**
     * 保存用户的会话配置
     *
     * @param session 配置信息
     * @return 保存结果
     */
    boolean saveSessionConfig(ConversationRecord session);

    /**
     * 获取用户的会话配置
     *
     * @param owner      拥有者Token
     * @param sessionKey SessionKey
     * @return 会话配置
     */
    ConversationRecord findConversation(String owner, String sessionKey);

    /**
     * 保存群信息
     *
     * @param groups 群信息
     * @param forced 为true时按会话Key删除这些群，否则插入这些群
     * @return 保存结果
     */
    boolean saveChatGroups(List<ChatGroup> groups, boolean forced);

    /**
     * 根据会话Key删除群信息
     *
     * @param owner      拥有者
     * @param sessionKey 会话Key
     */
    void deleteChatGroup(String owner, String sessionKey);

    /**
     * 根据群类型获取群列表
     *
     * @param owner 拥有者
     * @param type  群类型
     * @return 群列表
     */
    List<ChatGroup> queryChatGroups(String owner, int type);

    /**
     * 搜索群
     *
     * @param owner   拥有者Token
     * @param keyword 搜索关键字
     * @param type    群类型
     * @return 搜索结果的群
     */
    List<ChatGroup> searchGroups(String owner, String keyword, int type, int limits);

    /**
     * 根据会话Key更新群的类型
     *
     * @param sessionKey 会话Key
     * @param newType    群类型
     * @return 更新结果
     */
    boolean updateUserState(String sessionKey, int newType);
}
