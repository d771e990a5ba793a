/*
 * Manages friend groups in tbl_friend_group, keyed by group_id and owner_token, and the
 * friend_group column of tbl_friend_relation that refers to them. Reads select groups by owner, by
 * the is_default flag or by group_id. renameGroup rewrites group_name. moveToGroup first points
 * relations at another group and then removes the old group row.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;

import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.FriendGroupMapper;
import com.drasavia.android.ptm.data.model.FriendInfo;

import org.dxw.db.BaseDao;
import org.dxw.db.Converter;
import org.dxw.db.DeleteOperation;
import org.dxw.db.Query;
import org.dxw.db.StoreHelper;
import org.dxw.db.UpdateOperation;

import java.util.List;

public class FriendGroupDao extends BaseDao<FriendInfo> implements FriendGroupDataSource {
    public FriendGroupDao(StoreHelper storeHelper) {
        super(storeHelper);
    }

    @Override
    public Converter<FriendInfo> getConverter() {
        return new FriendGroupMapper();
    }

    /**
     * 根据用户获取用户的群列表
     *
     * @param owner 拥有者
     * @return 分组列表
     */
    @Override
    public List<FriendInfo> getGroupsByOwner(String owner) {
        // Groups come back in ascending group_id order.
        Query query = Query.from(getTableName())
                .where("owner_token", owner).orderBy("group_id");
        return getExecutor().queryList(query, new FriendGroupMapper());
    }

    /**
     * 重命名群
     *
     * @param friendGroup 朋友分组ID
     * @param newName     新名字
     * @return 重命名结果
     */
    @Override
    public boolean renameGroup(long friendGroup, String newName) {
        ContentValues values = new ContentValues();
        values.put("group_name", newName);
        // The match is on group_id alone, with no owner. The result is true when at least one row
        // changed.
        Query query = Query.from(getTableName())
                .where("group_id", String.valueOf(friendGroup));
        return getExecutor().update(query, values, new ContentValuesMapper()) > 0;
    }

    /**
     * 移动指定的群到另外一个群
     *
     * @param sourceGroup 原始群
     * @param destGroup   新群
     * @return 移动的结果
     */
    @Override
    public boolean moveToGroup(long sourceGroup, long destGroup) {
        // The row being deleted is the source group itself, matched on group_id rather than _id.
        Query deleteQuery = Query.from(getTableName())
                .where("group_id", String.valueOf(sourceGroup));
        ContentValues values = new ContentValues();
        // destGroup is stored as a string. For example, moveToGroup(4, 1) sets every relation
        // whose friend_group is "4" to "1".
        values.put("friend_group", String.valueOf(destGroup));
        Query updateQuery = Query.from("tbl_friend_relation")
                .where("friend_group", String.valueOf(sourceGroup));
        // The update is passed before the delete. Relations are repointed first, and the source
        // group row is removed after.
        return getExecutor().execute(new UpdateOperation(updateQuery, values, new ContentValuesMapper()),
                new DeleteOperation(deleteQuery));
    }

    /**
     * 根据用户获取默认的群
     *
     * @param owner 拥有者
     * @return 默认群
     */
    @Override
    public FriendInfo getDefaultGroup(String owner) {
        // The default group is the owner's row whose is_default is "1".
        Query query = Query.from(getTableName())
                .where("owner_token", owner).where("is_default", String.valueOf(1));
        return getExecutor().queryOne(query, getConverter());
    }

    @Override
    public FriendInfo getGroupById(long groupId) {
        // The lookup uses the group_id column, not the _id column.
        Query query = Query.from(getTableName())
                .where("group_id", String.valueOf(groupId));
        return getExecutor().queryOne(query, getConverter());
    }

    @Override
    protected String getTableName() {
        return "tbl_friend_group";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }
}
