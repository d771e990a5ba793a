package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.ExtendedRecord;
import com.drasavia.android.ptm.data.model.NoticeRecord;
import com.drasavia.android.ptm.data.model.Remark;
import com.drasavia.android.ptm.data.model.SessionExtra;

import org.dxw.db.Dao;

import java.util.List;

/**
 * Combines ChatRecordDataSource with Dao<BaseRecord>. markFriendAppliesRead takes only an owner. deleteByOwner removes attachments and
 * records, whereas closeSession only marks a session read. insertSessions also inserts each
 * session's chat messages and returns a long result.
 */
public interface SessionDataSource extends ChatRecordDataSource, Dao<BaseRecord> {
    /**
     * 更新会话的提醒信息
     *
     * @param owner     拥有者
     * @param target    对方用户Token
     * @param userMsgId 消息ID
     * @param unread    未读数
     */
    long updateUser(String owner, String target, long userMsgId, int unread);

    /**
     * 根据所有者获取陌生人
     *
     * @param owner 拥有者
     * @return 陌生人列表
     */
    List<SessionExtra> getStrangers(String owner);

    /**
     * 更新会话的值
     *
     * @param owner      拥有者
     * @param target     对方用户Token
     * @param remarkName 备注名
     */
    void setSessionValue(String owner, String target, String remarkName);

    /**
     * 根据拥有者保存联系人
     *
     * @param user    用户
     * @param remark  备注名
     * @param groupId 好友分组ID
     * @return 保存用户操作结果
     */
    boolean saveUser(BaseRecord user, String remark, long groupId);

    /**
     * 保存会话
     *
     * @param userConfig 用户设置
     * @return 会话更新结果
     */
    boolean saveUserConfig(NoticeRecord userConfig);

    /**
     * 保存联系人的用户信息
     *
     * @param remarks 用户信息列表
     * @return 保存联系人用户信息操作结果
     */
    boolean saveRemarks(List<Remark> remarks);

    /**
     * 保存会话，并且将会话关联的聊天消息，同时插入数据表
     *
     * @param userConfigs 用户设置列表
     * @return 消息插入结果
     */
    long insertSessions(List<NoticeRecord> userConfigs);

    /**
     * 根据会话与类型获取会话记录
     *
     * @param owner    拥有者Token
     * @param keyword  搜索关键字
     * @param maxCount 最大数量限制
     * @return 会话记录列表
     */
    List<SessionExtra> getSessionMembers(String owner, String keyword, int maxCount);

    /**
     * 移除会话（移除附件与记录）
     *
     * @param owner 拥有者
     */
    void deleteByOwner(String owner);

    /**
     * 获取用户的会话数量
     *
     * @param owner 拥有者
     * @return 用户所有的会话数量
     */
    int countSessions(String owner);

    /**
     * 根据会话键获取会话详细信息。
     *
     * @param owner     拥有者
     * @param userToken 用户Token
     * @return 详细信息与附加信息
     */
    ExtendedRecord findExtendedRecord(String owner, String userToken);

    /**
     * 清空会话
     *
     * @param owner 拥有者
     */
    void markFriendAppliesRead(String owner);

    /**
     * 标记会话已读
     *
     * @param owner  拥有者
     * @param target 对方用户Token
     */
    void closeSession(String owner, String target);

}
