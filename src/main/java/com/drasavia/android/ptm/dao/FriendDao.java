/*
 * Reads and writes one user's social data in the local database: user rows, friend relations with
 * their group, remarks (a per-pair display name), friend applications with an unread counter,
 * per-pair config rows and the messages of stranger sessions. Reads go through the views v_users,
 * v_friends and v_strangers. Writes go to the underlying tbl_ tables, so a write shows up in later
 * reads only through those views. Several writes are collected as Operation lists and passed to
 * one getDatabase().execute call, whose boolean is returned. Rows are mapped by mapper classes, or
 * by small inline mappers for single-column and SUM queries.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.mapper.BlockedUserMapper;
import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.FriendMapper;
import com.drasavia.android.ptm.data.mapper.UserBriefMapper;
import com.drasavia.android.ptm.data.mapper.UserDetailMapper;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.ExtendedRecord;
import com.drasavia.android.ptm.data.model.NoticeRecord;
import com.drasavia.android.ptm.data.model.Remark;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.android.ptm.util.StringUtils;

import org.dxw.db.BaseDao;
import org.dxw.db.BaseRowMapper;
import org.dxw.db.DbHelper;
import org.dxw.db.DeleteOperation;
import org.dxw.db.InsertOperation;
import org.dxw.db.Operation;
import org.dxw.db.Query;
import org.dxw.db.RowMapper;
import org.dxw.db.UpdateOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseDao's own id-based operations use tbl_users keyed by _id with UserBriefMapper. The
 * SessionDataSource methods below mostly query other tables and views directly.
 */
public class FriendDao extends BaseDao<BaseRecord> implements SessionDataSource {
    public FriendDao(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }

    @Override
    protected String getTableName() {
        return "tbl_users";
    }

    @Override
    public RowMapper<BaseRecord> getMapper() {
        return new UserBriefMapper();
    }

    @Override
    public ExtendedRecord findExtendedRecord(String currentUserCode, String userCode) {
        // The view is matched on the owner/user pair, so the same target's details are looked up
        // separately for each viewer.
        Query query = Query.table("v_users").eq("owner_token", currentUserCode).eq("user_token", userCode);
        return getDatabase().queryOne(query, new UserDetailMapper());
    }

    @Override
    public List<SessionExtra> getStrangers(String currentUserCode) {
        // Strangers are mapped with the same FriendMapper as the friend queries, so both lists
        // share the SessionExtra shape.
        Query query = Query.table("v_strangers").eq("owner", currentUserCode);
        return getDatabase().query(query, new FriendMapper());
    }

    @Override
    public List<SessionExtra> getSessionsByType(String currentUserCode, int tagMask) {
        // tagMask is a bit mask: a row matches if it shares any bit. Example: tagMask 6 matches masks 2,
        // 4 and 7 but not 1.
        Query query = Query.table("v_friends")
                .eq("owner", currentUserCode)
                .where(String.format("%s & %d <> 0", "friend_tag_mask", tagMask));
        return getDatabase().query(query, new FriendMapper());
    }

    @Override
    public List<SessionExtra> getSessionsByGroup(String currentUserCode, long groupId, int tagMask) {
        // Opposite bit test to getSessionsByType, plus the group filter. Example: tagMask 6 keeps mask
        // 1 and drops mask 2.
        Query query = Query.table("v_friends")
                .eq("owner", currentUserCode)
                .where(String.format("%s & %s = 0", "friend_tag_mask", tagMask))
                .eq("friend_group", String.valueOf(groupId));
        return getDatabase().query(query, new FriendMapper());
    }

    @Override
    public List<SessionExtra> listSessions(String currentUserCode, String filter, int maxRecords) {
        // The one filter is matched against both the name and the remark column, one parameter per
        // column, so the two arrays must keep the same length and order.
        String[] likeColumns = {"friend_name", "friend_remark"};
        String[] likeParams = {filter, filter};

        Query query = Query.table("v_friends").eq("owner", currentUserCode)
                .like(likeColumns, likeParams);
        // A maxRecords of zero or less means no limit: 0 returns every match, while 20 returns at
        // most 20.
        if (maxRecords > 0) {
            query.limit(maxRecords);
        }
        return getDatabase().query(query, new FriendMapper(), true);
    }

    @Override
    public List<SessionExtra> getSessionMembers(String currentUserCode, String filter, int maxRecords) {
        String[] likeColumns = {"friend_name", "friend_remark"};
        String[] likeParams = {filter, filter};

        // Same search as listSessions, but over strangers.
        Query query = Query.table("v_strangers").eq("owner", currentUserCode)
                .like(likeColumns, likeParams);
        if (maxRecords > 0) {
            query.limit(maxRecords);
        }
        return getDatabase().query(query, new FriendMapper(), true);
    }

    @Override
    public void setSessionGroup(String currentUserCode, String targetUserCode, long groupId) {
        ContentValues values = new ContentValues();
        values.put("friend_group", groupId);
        Query selection = Query.table("tbl_friend_relation").eq("owner", currentUserCode).eq("friend_token", targetUserCode);
        getDatabase().update(selection, values, new ContentValuesMapper());
    }

    @Override
    public void setSessionValue(String currentUser, String targetUser, String remarkName) {
        // No remark is stored on oneself. TextUtils.equals is also true when both codes are null,
        // so that case writes nothing too.
        if (TextUtils.equals(currentUser, targetUser)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("remark_owner", currentUser);
        values.put("remark_target", targetUser);
        values.put("remark_name", remarkName);
        // This is a plain insert of the remark row. closeSession removes it again by the same
        // owner/target pair.
        getDatabase().insert("tbl_remarks", values, new ContentValuesMapper());
    }

    @Override
    public void closeSession(String currentUser, String targetUser) {
        // Deletes by the same remark_owner/remark_target pair that setSessionValue and the remark
        // writers fill.
        Query query = Query.table("tbl_remarks").eq("remark_owner", currentUser).eq("remark_target", targetUser);
        getDatabase().delete(query);
    }

    @Override
    public boolean saveRemarks(List<Remark> list) {
        // One operation is built per remark, in list order, and all of them go to a single execute
        // call.
        List<Operation> writers = new ArrayList<>(list.size());
        // The serializer is built once and shared by every insert in the batch.
        BaseRowMapper<Remark> serializer = remarkWriter();
        for (Remark item : list) {
            // an empty remark name removes the remark
            if (TextUtils.isEmpty(item.getName())) {
                writers.add(new DeleteOperation(Query.table("tbl_remarks").eq("remark_owner", item.getOwner()).eq("remark_target", item.getTarget())));
            } else {
                writers.add(new InsertOperation<Remark>("tbl_remarks", item, serializer));
            }
        }
        return getDatabase().execute(writers);
    }

    @Override
    public int countSessions(String currentUser) {
        // SUM over the owner's unread column. updateUser stores its type argument there and
        // markFriendAppliesRead sets it to 0. Example: rows with unread 1, 1 and 0 give 2.
        Query selection = Query.table("tbl_friend_apply").columns(new String[]{String.format("SUM(%s) as count", "unread")}).eq("owner", currentUser);
        Integer count = getDatabase().queryOne(selection, new BaseRowMapper<Integer>() {
            @Override
            public Integer fromCursor(Cursor data) {
                return data.getInt(0);
            }
        });
        // A null from queryOne is returned as 0.
        if (count != null) {
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public void markFriendAppliesRead(String currentUser) {
        // Zeroes unread on every application row of the owner, after which countSessions returns
        // 0.
        Query query = Query.table("tbl_friend_apply").eq("owner", currentUser);
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getDatabase().update(query, values, new ContentValuesMapper());
    }

    @Override
    public long updateUser(String currentUser, String targetUser, long msgId, int type) {
        ContentValues values = new ContentValues();
        values.put("owner", currentUser);
        values.put("target", targetUser);
        values.put("user_msg_id", msgId);
        values.put("unread", type);
        return getDatabase().insert("tbl_friend_apply", values, new ContentValuesMapper());
    }

    @Override
    public long insertSessions(List<NoticeRecord> sessions) {
        // Bulk insert of the whole list into the config table with BlockedUserMapper. The value
        // returned is whatever insert reports for the list.
        return getDatabase().insert("tbl_user_user_config", sessions, new BlockedUserMapper());
    }

    @Override
    public boolean saveUserConfig(NoticeRecord noticeRecord) {
        // Insert and update of the same row run in one execute call, insert first. The row is
        // matched on owner and target.
        InsertOperation insert = new InsertOperation<NoticeRecord>("tbl_user_user_config", noticeRecord, new BlockedUserMapper());

        UpdateOperation update = new UpdateOperation<NoticeRecord>(
                Query.table("tbl_user_user_config").eq("owner", noticeRecord.getOwner()).eq("target", noticeRecord.getTarget()),
                noticeRecord,
                new BlockedUserMapper()
        );

        return getDatabase().execute(insert, update);
    }

    @Override
    public void deleteByOwner(String currentUser) {
        // deletes the messages of every session held with a stranger
        Query codesQuery = Query.table("v_strangers").columns(new String[]{"friend_token"}).eq("owner", currentUser);
        List<String> codes = getDatabase().query(codesQuery, new BaseRowMapper<String>() {
            @Override
            public String fromCursor(Cursor data) {
                return data.getString(0);
            }
        });
        // Second step: the stranger tokens from the first query select the session keys whose
        // target_user_token is among them. The token list is passed through StringUtils.quoteAll.
        Query keysQuery = Query.table("tbl_session_description").columns(new String[]{"session_key"}).eq("target_user_token", StringUtils.quoteAll(codes.toArray(new String[0])));
        List<String> keys = getDatabase().query(keysQuery, new BaseRowMapper<String>() {
            @Override
            public String fromCursor(Cursor data) {
                return data.getString(0);
            }
        });

        // Last step: deletes the owner's messages in those sessions. The three queries run one
        // after another, not as one execute batch.
        Query messageQuery = Query.table("tbl_messages").eq("owner", currentUser).eq("session_key", StringUtils.quoteAll(keys.toArray(new String[0])));
        getDatabase().delete(messageQuery);
    }

    @Override
    public SessionExtra findSession(String currentUser, String targetUser) {
        Query query = Query.table("v_friends").eq("owner", currentUser).eq("friend_token", targetUser);
        // Uses the same view and mapper as the list queries, narrowed to one friend, and casts the
        // mapped result to SessionExtra.
        return (SessionExtra) getDatabase().queryOne(query, new FriendMapper());
    }

    @Override
    public int removeMember(String currentUser, String targetUser) {
        // removes the friend relation and returns the number of deleted rows
        Query query = Query.table("tbl_friend_relation").eq("owner", currentUser).eq("friend_token", targetUser);
        return getDatabase().delete(query);
    }

    @Override
    public boolean saveUser(BaseRecord baseRecord, String remark, long groupId) {
        // The user row, the remark and the friend relation are written as one execute batch.
        // buildFriendWrites decides, from remark and groupId, whether each is an insert or a
        // delete.
        List<Operation> writes = buildFriendWrites(baseRecord, remark, groupId);
        return getDatabase().execute(writes);
    }

    /**
     * record.getOwnerToken() fills the owner columns and record.getUserToken() the target columns
     * of both the remark and the relation.
     */
    private List<Operation> buildFriendWrites(BaseRecord record, String remark, long groupId) {
        // Operations are added in this order: user row, then remark, then relation.
        List<Operation> updateList = new ArrayList<>();
        // The user row is inserted on every call, whatever the remark and group.
        updateList.add(new InsertOperation("tbl_users", record, new UserBriefMapper()));
        // An empty or null remark deletes the stored one, as in saveRemarks.
        if (!TextUtils.isEmpty(remark)) {
            updateList.add(new InsertOperation("tbl_remarks", buildRemarkValues(record.getOwnerToken(), record.getUserToken(), remark), new ContentValuesMapper()));
        } else {
            Query delete = Query.table("tbl_remarks").eq("remark_owner", record.getOwnerToken()).eq("remark_target", record.getUserToken());
            updateList.add(new DeleteOperation(delete));
        }
        // a group id of zero or less means the user is no longer a friend
        if (groupId <= 0) {
            Query delete = Query.table("tbl_friend_relation").eq("owner", record.getOwnerToken()).eq("friend_token", record.getUserToken());
            updateList.add(new DeleteOperation(delete));
        } else {
            // A positive group, for example 5, inserts a relation row with friend_group 5, which
            // setSessionGroup can change later.
            updateList.add(new InsertOperation("tbl_friend_relation", buildFriendValues(record.getOwnerToken(), record.getUserToken(), groupId), new ContentValuesMapper()));
        }
        return updateList;
    }

    /**
     * Uses the same column names as the remark_owner/remark_target filter of the remark deletes,
     * so an insert and a later delete address the same row.
     */
    private ContentValues buildRemarkValues(String currentUserCode, String targetUserCode, String remark) {
        ContentValues values = new ContentValues();
        values.put("remark_owner", currentUserCode);
        values.put("remark_target", targetUserCode);
        values.put("remark_name", remark);
        return values;
    }

    /**
     * Builds the relation row. owner and friend_token are the columns that removeMember,
     * setSessionGroup and the relation delete filter on.
     */
    private ContentValues buildFriendValues(String currentUserCode, String targetUserCode, long groupId) {
        ContentValues values = new ContentValues();
        values.put("owner", currentUserCode);
        values.put("friend_token", targetUserCode);
        values.put("friend_group", groupId);
        return values;
    }

    /**
     * Write-only mapper for saveRemarks that fills the same three remark columns as
     * buildRemarkValues. Empty names never reach it, because saveRemarks turns them into deletes.
     */
    private BaseRowMapper<Remark> remarkWriter() {
        return new BaseRowMapper<Remark>() {
            @Override
            public ContentValues toContentValues(Remark remark) {
                ContentValues values = new ContentValues();
                values.put("remark_owner", remark.getOwner());
                values.put("remark_target", remark.getTarget());
                values.put("remark_name", remark.getName());
                return values;
            }
        };
    }
}
