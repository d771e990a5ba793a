/*
 * Reads a user's session summaries from the v_session view and related tables, and updates a
 * session's tag flag. getIdColumn and the id-based writes insert, delete, insertAll, deleteByIds
 * and update all throw UnsupportedOperationException, so updateSessionTags is the only write here.
 * listSessions and getContactById run a SessionLoader inside getDatabase().execute; the other
 * lookups are single queries with a mapper.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.loader.SessionLoader;
import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.SessionMapper;
import com.drasavia.android.ptm.data.mapper.SessionSummaryMapper;
import com.drasavia.android.ptm.data.mapper.UrlMapper;
import com.drasavia.android.ptm.data.model.ContactInfo;
import com.drasavia.android.ptm.data.model.MessageRecord2;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.data.model.UserCard;

import org.dxw.db.BaseDao;
import org.dxw.db.BaseRowMapper;
import org.dxw.db.DbHelper;
import org.dxw.db.Query;
import org.dxw.db.QueryOperation;
import org.dxw.db.RowMapper;

import java.util.ArrayList;
import java.util.List;

public class SessionDao extends BaseDao<SessionInfo> implements UserDataSource {
    public SessionDao(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * v_session rows are not addressed by id here, and every id-based override below throws for
     * the same reason.
     */
    @Override
    protected String getIdColumn() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getTableName() {
        return "v_session";
    }

    @Override
    public RowMapper<SessionInfo> getMapper() {
        return new SessionSummaryMapper();
    }

    @Override
    public List<SessionInfo> listSessions(String currentUser) {
        // Excludes sessions tagged 3, which getContactsOf returns instead, and orders by
        // last_msg_local_time.
        Query snapshotQuery = Query.table(getTableName()).eq("_owner", currentUser).where(String.format("%s not in (3)", "session_tags")).orderBy("last_msg_local_time");
        QueryOperation<SessionInfo> resultSet = new QueryOperation<SessionInfo>(snapshotQuery, getMapper());
        // The loader is built from the user code and runs in the same execute call as the view
        // query. It yields a single session.
        SessionLoader sysLoader = new SessionLoader(currentUser);
        if (getDatabase().execute(resultSet, sysLoader)) {
            List<SessionInfo> items = resultSet.getResult();
            SessionInfo sysSession = sysLoader.getResult();
            // The loader's session is appended after the sorted list, so it comes last regardless
            // of its time. A null result adds nothing.
            if (sysSession != null) {
                items.add(sysSession);
            }
            return items;
        }
        // When execute reports failure, an empty list is returned instead of partial results.
        return new ArrayList<>();
    }

    @Override
    public List<SessionInfo> getContactsOf(String currentUser) {
        // Complement of listSessions: only sessions tagged 3, in the same order, with no loader
        // session appended.
        Query snapshotQuery = Query.table(getTableName()).eq("_owner", currentUser).where(String.format("%s = 3", "session_tags")).orderBy("last_msg_local_time");
        return getDatabase().query(snapshotQuery, getMapper());
    }

    @Override
    public SessionInfo getSessionInfo(String currentUser, String targetAddress) {
        // Matches on _session_key, so targetAddress has to be a session key.
        Query query = Query.table(getTableName()).eq("_owner", currentUser).eq("_session_key", targetAddress);
        return getDatabase().queryOne(query, getMapper());
    }


    @Override
    public SessionInfo getContactById(String key) {
        // Unlike listSessions, the key itself is handed to the loader, and no view query runs.
        SessionLoader loader = new SessionLoader(key);
        if (getDatabase().execute(loader)) {
            return loader.getResult();
        }
        // null when execute reports failure.
        return null;
    }

    @Override
    public int getUnreadCount(String currentUserCode) {
        // unread messages of sessions that are not muted
        Query selection = Query.table("v_session").columns(new String[]{String.format("SUM(%s) as unread", "unread")})
                .eq("_owner", currentUserCode)
                .where(String.format("(%s is null or %s = 'N')", "mute", "mute"));
        // Example: sessions with unread 2 (mute null), 5 (mute 'Y') and 1 (mute 'N') give 3. No
        // matching row gives null, which becomes 0 below.
        Integer count = getDatabase().queryOne(selection, new BaseRowMapper<Integer>() {
            @Override
            public Integer fromCursor(Cursor data) {
                return data.getInt(0);
            }
        });
        if (count != null) {
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public boolean updateSessionTags(String key, long flag) {
        // only rows whose tags differ are matched, so exactly one changed row means the flag was updated
        Query query = Query.table("tbl_session_description").eq("session_key", key).notEq("session_tags", String.valueOf(flag));
        ContentValues values = new ContentValues();
        values.put("session_tags", flag);

        // Example: flag 4 on a row already tagged 4 matches no row, updates 0 and returns false.
        return getDatabase().update(query, values, new ContentValuesMapper()) == 1;
    }

    @Override
    public List<MessageRecord2> getContactsByType(String currentUser, String keyword, int maxRecords) {
        // These columns are read back by name in the mapper below. The COUNT alias must stay
        // "count" for setMatchCount.
        String[] fields = {"_owner", "_session_key", "_session_type", "_session_tags", "_target_user_token", "_msg_content",
                "_msg_id", String.format("COUNT(%s) as count", "_msg_content")};
        // Grouping by owner and session key gives one row per session whose messages contain the
        // keyword, with count the number of matching messages. The limit therefore counts
        // sessions, not messages.
        Query query = Query.table("v_searchable_sessions").columns(fields).eq("_owner", currentUser)
                .like(new String[]{"_msg_content"}, new String[]{keyword})
                .groupBy("_owner,_session_key")
                .limit(maxRecords);
        List<MessageRecord2> records = getDatabase().query(query, new BaseRowMapper<MessageRecord2>() {
            @Override
            public MessageRecord2 fromCursor(Cursor data) {
                MessageRecord2 record = new MessageRecord2();
                record.setOwnerToken(data.getString(data.getColumnIndex("_owner")));
                record.setSessionKey(data.getString(data.getColumnIndex("_session_key")));
                record.setSessionType(data.getInt(data.getColumnIndex("_session_type")));
                record.setSessionTags(data.getLong(data.getColumnIndex("_session_tags")));
                record.setTargetUserToken(data.getString(data.getColumnIndex("_target_user_token")));
                record.setMessageContent(data.getString(data.getColumnIndex("_msg_content")));
                record.setMessageId(data.getLong(data.getColumnIndex("_msg_id")));
                record.setMatchCount(data.getInt(data.getColumnIndex("count")));
                return record;
            }
        }, true);
        return records;
    }

    @Override
    public ContactInfo getContactInfo(String currentUser, String targetUser) {
        // Looks up by session key only; the targetUser value serves as that key.
        Query query = Query.table("tbl_session_forwards").eq("session_key", targetUser);
        return (ContactInfo) getDatabase().queryOne(query, new UrlMapper());
    }

    @Override
    public long insert(SessionInfo item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long insertAll(List<SessionInfo> items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(long id, SessionInfo item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserCard getRelation(String currentUser, String targetUser) {
        // Uses the same table as getRelationByKey, but matches on the target user token instead of
        // the session key.
        Query query = Query.table("tbl_session_description").eq("owner", currentUser).eq("target_user_token", targetUser);
        return (UserCard) getDatabase().queryOne(query, new SessionMapper());
    }

    @Override
    public UserCard getRelationByKey(String key, String identifier) {
        // Here the key argument fills the owner column and identifier the session key.
        Query query = Query.table("tbl_session_description").eq("owner", key).eq("session_key", identifier);
        return (UserCard) getDatabase().queryOne(query, new SessionMapper());
    }
}
