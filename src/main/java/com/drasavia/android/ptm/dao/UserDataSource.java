package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.ContactInfo;
import com.drasavia.android.ptm.data.model.MessageRecord2;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.data.model.UserCard;

import org.dxw.db.Dao;

import java.util.List;

/**
 * Contract for contacts, relations and profiles. listSessions lists contacts only, while
 * getContactsOf also includes the user. getContactInfo adds the extended information, and
 * getContactById takes only the owner token. getRelation and getRelationByKey both return a
 * UserCard for an owner and a second token.
 */
public interface UserDataSource extends Dao<SessionInfo> {
    /**
     * 获取聊天INFO（包括用户信息与拓展信息）
     *
     * @param owner      聊天INFO拥有者
     * @param sessionKey 聊天对方
     * @return 聊天INFO
     */
    SessionInfo getSessionInfo(String owner, String sessionKey);

    /**
     * 获取用户的联系人列表
     *
     * @param owner 拥有者
     * @return 联系人列表
     */
    List<SessionInfo> listSessions(String owner);

    /**
     * 根据聊天类型获取聊天列表
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @param type    聊天类型
     * @return 聊天INFO
     */
    List<MessageRecord2> getContactsByType(String owner, String session, int type);

    /**
     * 更新用户相关的标签
     *
     * @param sessionKey 会话Key
     * @param tag        标签
     * @return 更新结果
     */
    boolean updateSessionTags(String sessionKey, long tag);

    /**
     * 获取用户的关系
     *
     * @param owner   拥有者
     * @param session 关系
     * @return 所属关系
     */
    UserCard getRelation(String owner, String session);

    /**
     * 获取用户自己和联系人的列表
     *
     * @param owner 拥有者
     * @return 联系人列表
     */
    List<SessionInfo> getContactsOf(String owner);

    /**
     * 获取用户所拥有的联系人数量
     *
     * @param owner 拥有者
     * @return 联系人个数
     */
    int getUnreadCount(String owner);

    /**
     * 根据拥有者及接收者token获取用户关系
     *
     * @param owner 拥有者
     * @param token 关系token
     * @return 用户关系
     */
    UserCard getRelationByKey(String owner, String token);

    /**
     * 根据拥有者获取用户信息
     *
     * @param owner 拥有者
     * @return 用户信息
     */
    SessionInfo getContactById(String owner);

    /**
     * 根据用户的拥有者与关系的用户Token获取用户的完整信息
     *
     * @param owner      拥有者Token
     * @param sessionKey 关系的用户Token
     * @return 用户完整信息（包含扩展信息）
     */
    ContactInfo getContactInfo(String owner, String sessionKey);

}
