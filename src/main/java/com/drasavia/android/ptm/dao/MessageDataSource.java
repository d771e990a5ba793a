package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.CalendarDate;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.ContactInfo;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.data.model.YearMonth;

import org.dxw.db.Dao;

import java.util.List;

/**
 * Contract for chat messages and their attachments. Most reads are scoped by owner token, usually
 * with a session key. updateStatus, findByIds, getAttachmentById, saveAttachments and
 * deleteAttachments work from ids or data alone, with no owner. clearUnreadFlags only resets a
 * session's unread and at-me marks; removeRecord deletes only table rows and keeps the files, and
 * deleteAttachments removes the files behind given records. getMessagesBefore, getMessagesAfter
 * and getRecordsSince page by a starting point plus limit. getMessageAfter excludes the message at
 * sequence itself. getMaxSeq and getMinSeq bound one session's sequence numbers. findSessionKey is
 * deprecated.
 */
public interface MessageDataSource extends Dao<ChatInfo> {
    /**
     * 插入消息
     *
     * @param message            消息
     * @param sessionDescription 会话描述
     */
    long insertMessage(ChatInfo message, UserCard sessionDescription);

    /**
     * 插入消息
     *
     * @param message            消息
     * @param sessionDescription 会话描述
     * @param sessionForward     会话转发地址
     */
    long insertMessageWithExtra(ChatInfo message, UserCard sessionDescription, ContactInfo sessionForward);

    /**
     * 根据拥有者获取会话摘要中最大的消息ID
     *
     * @param owner 拥有者
     * @return 最大消息ID
     */
    long getMaxUserMsgId(String owner);

    /**
     * 获取会话摘要中最晚的修改时间
     *
     * @param owner 拥有者
     * @return 最晚修改时间
     */
    long getMaxModifiedTime(String owner, boolean transfer);

    /**
     * 根据消息类型与消息ID获取聊天INFO
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @return 聊天INFO
     */
    ChatInfo getMessage(String owner, String session, int year, int month, int day);

    /**
     * 获取早于pk的记录，有数量限制
     *
     * @param owner 拥有者
     * @param pk    时间
     * @param limit 最大数量限制
     * @return 聊天INFO
     */
    List<ChatInfo> getMessagesBefore(String owner, int contentType, long pk, int limit);

    /**
     * 分页获取聊天记录
     *
     * @param owner       拥有者
     * @param senderToken 发送者Token
     * @param sendStatus  发送状态
     * @return 聊天INFO
     */
    List<ChatInfo> getMessagesForSession(String owner, String senderToken, int sendStatus);

    /**
     * 获取会话在某年某月中有消息的日期
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @return 日期列表
     */
    List<CalendarDate> getMessageDates(String owner, String session, int year, int month);

    /**
     * 获取某个时间后的消息记录
     *
     * @param owner 拥有者
     * @param time  加入时间
     * @param limit 最大数量限制
     * @return 消息记录
     */
    List<ChatInfoDetail> getRecordsSince(String owner, String session, long time, int limit);

    /**
     * 搜索会话的消息记录
     *
     * @param owner   拥有者Token
     * @param session 会话Key
     * @return 消息列表
     */
    List<ChatInfo> searchMessages(String owner, String session, String key, long time, int limits);

    /**
     * 根据拥有者，会话，消息token获取消息列表
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @param tokens  消息tokens
     * @return 消息
     */
    List<ChatInfo> queryMessagesByTypes(String owner, String session, List<String> tokens);

    /**
     * 根据消息ID获取消息列表
     *
     * @param ids 消息IDS
     * @return 消息列表
     */
    List<ChatInfo> findByIds(long[] ids);

    /**
     * 消息状态更新
     *
     * @param messageId   消息ID
     * @param mediaStatus 消息状态
     */
    void updateStatus(long messageId, int mediaStatus);

    /**
     * 标记会话已读
     *
     * @param owner      拥有者
     * @param sendStatus 发送状态
     */
    void markRead(String owner, int sendStatus, int newSendStatus);

    /**
     * 根据条件删除消息记录
     *
     * @param owner   拥有者
     * @param session 会话Key
     */
    void deleteSessionMessages(String owner, String session);

    /**
     * 保存会话描述（已有同一会话的描述时不变）
     *
     * @param session 会话描述
     * @return 插入的记录ID
     */
    long saveSessionRecord(UserCard session);

    /**
     * 保存Attachments
     *
     * @param data 附件数据
     */
    void saveAttachments(List<SessionBundle> data);

    /**
     * 消息（消息已经看到）
     *
     * @param owner         拥有者
     * @param messageId     消息ID
     * @param newSendStatus 发送状态
     * @return 更新结果
     */
    boolean updateSeen(String owner, long messageId, int newSendStatus);

    /**
     * 更新文件传输进度
     *
     * @param owner         拥有者
     * @param messageId     消息ID
     * @param newSendStatus 更新的状态
     */
    boolean updateProgress(String owner, long messageId, int newSendStatus, long userMsgId, long sessionMsgId, long serverTime);

    /**
     * 根据会话Key更新消息的MessageID
     *
     * @param owner      拥有者
     * @param sessionKey 会话Key
     * @param userMsgId  消息ID
     * @return 消息更新结果
     */
    boolean updateRecord(String owner, String sessionKey, long userMsgId);

    /**
     * 根据消息Token获取消息的数据库ID
     *
     * @param owner        用户
     * @param sessionKey   会话Key
     * @param contentTypes 消息类型
     * @return 消息ID列表
     */
    Long[] queryMessageIds(String owner, String sessionKey, String... contentTypes);

    /**
     * 获取会话摘要中最小的正消息ID
     *
     * @param owner 用户
     * @return 最小消息ID
     */
    long getMinUserMsgId(String owner);

    /**
     * 获取发送时间在{@code time}之后的消息
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @param limit   最大数量限制
     * @return 会话消息
     */
    List<ChatInfo> getMessagesAfter(String owner, String session, long time, int limit);

    /**
     * 获取会话中早于{@code time}的消息，新的在前
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @param limit   最大数量限制
     * @return 会话消息
     */
    List<ChatInfo> getSessionMessagesBefore(String owner, String session, long time, int limit);

    /**
     * 清除指定会话消息的未读与@我标记
     *
     * @param owner   拥有者
     * @param session 会话
     */
    void clearUnreadFlags(String owner, String session);

    /**
     * 清除指定会话的消息
     *
     * @param owner   拥有者
     * @param session 会话
     * @param unread  未读值
     */
    void clearMessages(String owner, String session, int unread);

    /**
     * 删除会话记录对应的附件或其他资源文件
     *
     * @param data 会话Info
     */
    void deleteAttachments(List<SessionBundle> data);

    /**
     * 按条件移除会话从数据表（只删除会话表记录，不删除会话文件）
     *
     * @param owner     拥有者Token
     * @param session   会话Token
     * @param userMsgId 消息ID上限
     * @return 删除结果
     */
    boolean removeRecord(String owner, String session, long userMsgId);

    /**
     * 根据消息ID获取消息
     *
     * @param id 消息ID
     * @return 消息，不存在时为null
     */
    ChatInfo getChatInfo(long id);

    /**
     * 根据附件ID获取记录
     *
     * @param id 附件ID
     * @return 记录详情
     */
    ChatInfoDetail getAttachmentById(long id);

    /**
     * 获取指定的会话的第N条消息
     *
     * @param owner        拥有者TOKEN
     * @param session      会话token
     * @param sessionMsgId 会话中的消息序号
     * @return 消息的指定条目
     */
    ChatInfo getMessageAt(String owner, String session, long sessionMsgId);

    /**
     * 获取所有消息的最大ID
     *
     * @param msgUuid 消息UUID
     * @return 消息ID
     */
    Long getLatestId(String msgUuid);

    /**
     * 根据对方用户Token获取会话Key
     *
     * @param owner           拥有者Token
     * @param targetUserToken 对方用户Token
     * @return 会话Key
     */
    @Deprecated
    String findSessionKey(String owner, String targetUserToken);

    /**
     * 根据状态获取会话消息
     *
     * @param owner       拥有者
     * @param session     会话
     * @param contentType 消息类型
     * @return 聊天INFO
     */
    List<ChatInfo> queryFileMessages(String owner, String session, int contentType);

    /**
     * 根据会话key获取最近的消息
     *
     * @param owner   拥有者
     * @param session 会话key
     * @return 最近的一条消息
     */
    ChatInfo findLatestAtMe(String owner, String session);

    /**
     * 获取某个消息之后的第一条消息（不包括这个消息）
     *
     * @param owner    拥有者
     * @param session  会话Key
     * @param sequence 消息ID
     * @return 消息
     */
    ChatInfo getMessageAfter(String owner, String session, long sequence);

    /**
     * 获取消息的号码
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @return 最大号码
     */
    long getMaxSeq(String owner, String session);

    /**
     * 获取消息的号码
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @return 最小号码
     */
    long getMinSeq(String owner, String session);

    /**
     * 获取聊天内容的年和月列表
     *
     * @param owner   拥有者
     * @param session 会话Key
     * @return 消息分区
     */
    List<YearMonth> getMessageParts(String owner, String session);
}
