package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.UserProfile;

import org.dxw.db.Dao;

/**
 * Per-user display settings. setConfig creates the row if absent and updates it otherwise; it
 * takes a numeric uid, while getConfig takes a string user id.
 */
public interface ConfigDataSource extends Dao<UserProfile> {
    /**
     * 根据user_id返回用户个人配置信息
     * @param userId 当前用户的user_id
     * @return 返回该user的个人配置信息
     */
    UserProfile getConfig(String userId);

    /**
     * 设置用户的个人信息配置，不存在就会创建，存在则会更新
     * @param uid 用户Id
     * @param fontSize  字体大小
     * @param chatBackground 聊天背景
     * @param stickerDirection 表情头像显示布局
     */
    void setConfig(long uid, int fontSize, int chatBackground, long stickerDirection);

    /**
     * 返回默认的个人配置
     * @return 返回默认user的个人配置
     */
    UserProfile getDefaultConfig();
}
