package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.FriendInfo;

import org.dxw.db.Dao;

import java.util.List;

/**
 * Contract for a user's friend groups, addressed by numeric group id or by owner token. In
 * FriendGroupDao, moveToGroup deletes sourceGroup after reassigning its friends, so that id no
 * longer refers to a group afterwards.
 */
public interface FriendGroupDataSource extends Dao<FriendInfo> {
    /**
     * 根据用户获取用户的群列表
     *
     * @param owner 拥有者
     * @return 分组列表
     */
    List<FriendInfo> getGroupsByOwner(String owner);

    /**
     * 重命名群
     *
     * @param friendGroup 朋友分组ID
     * @param newName     新名字
     * @return 重命名结果
     */
    boolean renameGroup(long friendGroup, String newName);

    /**
     * 移动指定的群到另外一个群
     *
     * @param sourceGroup 原始群
     * @param destGroup   新群
     * @return 移动的结果
     */
    boolean moveToGroup(long sourceGroup, long destGroup);

    /**
     * 根据群ID获取群信息
     *
     * @param groupId 群ID
     * @return 群信息
     */
    FriendInfo getGroupById(long groupId);

    /**
     * 根据用户获取默认的群
     *
     * @param owner 拥有者
     * @return 默认群
     */
    FriendInfo getDefaultGroup(String owner);
}
