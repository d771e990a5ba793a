/*
 * Stores and reads chat messages in SQLite through the Database inherited from BaseDao. Message
 * rows live in tbl_messages. Writes that touch several tables are grouped into one executeBatch
 * call: message inserts go with tbl_session_description and, when present, tbl_session_forwards,
 * and server-id updates go with tbl_chat_summary. The per-owner max/min id and modified-time
 * queries read tbl_chat_summary, while some reads use the v_messages view with MessageMapper to
 * get ChatInfoDetail rows. Almost every query is scoped by owner, and session-level ones also by
 * session_key.
 */
package com.drasavia.android.ptm.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.ExtendedMessageMapper;
import com.drasavia.android.ptm.data.mapper.MessageMapper;
import com.drasavia.android.ptm.data.mapper.SessionMapper;
import com.drasavia.android.ptm.data.mapper.UrlMapper;
import com.drasavia.android.ptm.data.model.CalendarDate;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.ContactInfo;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.data.model.YearMonth;
import com.drasavia.android.ptm.util.StringUtils;

import org.dxw.db.BaseDao;
import org.dxw.db.Database;
import org.dxw.db.EntityMapper;
import org.dxw.db.InsertOperation;
import org.dxw.db.Operation;
import org.dxw.db.Query;
import org.dxw.db.SimpleMapper;
import org.dxw.db.UpdateOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps no fields of its own. Each method builds a Query or operation list and hands it to
 * getDatabase(), so calls can run in any order without setup beyond the constructor.
 */
public class SqliteMessageDao extends BaseDao<ChatInfo> implements MessageDataSource {
    public SqliteMessageDao(Database db) {
        super(db);
    }

    @Override
    public EntityMapper<ChatInfo> getMapper() {
        // A new mapper is created on every call. Batch methods therefore fetch it once into a
        // local and reuse it for every bundle.
        return new ExtendedMessageMapper();
    }

    /**
     * use {@link #insertMessage(ChatInfo, UserCard)} or
     * {@link #insertMessageWithExtra(ChatInfo, UserCard, ContactInfo)}
     * instead
     */
    @Deprecated
    @Override
    public long insert(ChatInfo message) {
        // Blocked because a message row is meant to be written together with its session
        // description row, which this single-entity signature cannot carry.
        throw new UnsupportedOperationException("use add(MessageEntity message, SessionDescriptionEntity session) instead");
    }

    /**
     * use {@link #insertMessage(ChatInfo, UserCard)} or
     * {@link #insertMessageWithExtra(ChatInfo, UserCard, ContactInfo)}
     * instead
     */
    @Deprecated
    @Override
    public long insertAll(List<ChatInfo> messages) {
        throw new UnsupportedOperationException("use add(MessageEntity message, SessionDescriptionEntity session) instead");
    }

    @Override
    public long insertMessage(ChatInfo message, UserCard sessionDescription) {
        // Passing null as the forward makes hasForward false, so the batch only inserts the
        // message and its description.
        return insertMessageWithExtra(message, sessionDescription, null);
    }

    @Override
    public long insertMessageWithExtra(ChatInfo message, UserCard sessionDescription, ContactInfo sessionForward) {
        InsertOperation<ChatInfo> messageOp = new InsertOperation<>(getTableName(), message, getMapper());
        InsertOperation sessionDescriptionOp = new InsertOperation<>("tbl_session_description", sessionDescription, new SessionMapper());

        // the forward row is only written when it carries a value
        boolean hasForward = sessionForward != null && !TextUtils.isEmpty(sessionForward.getForwardUrl());
        // TextUtils.isEmpty is true for both null and "", so a forward with no URL produces no
        // operation and the variable stays null.
        InsertOperation sessionForwardOp = hasForward ? new InsertOperation<>("tbl_session_forwards", sessionForward, new UrlMapper()) : null;

        // Returns the row id of the message insert only when the batch reports success. On failure
        // it returns 0, which callers must read as nothing inserted.
        if (getDatabase().executeBatch(messageOp, sessionDescriptionOp, sessionForwardOp)) {
            return messageOp.getInsertedId();
        } else {
            return 0;
        }
    }

    @Override
    public void saveAttachments(List<SessionBundle> sessionBundles) {
        EntityMapper<ChatInfo> messageMapper = getMapper();
        SessionMapper sessionMapper = new SessionMapper();
        UrlMapper forwardMapper = new UrlMapper();

        List<Operation> operations = new ArrayList<>();

        // Each bundle adds two or three operations, in the order message, description, forward.
        // For example, two bundles where only one has a forward URL yield five operations in one
        // batch.
        for (SessionBundle bundle : sessionBundles) {
            operations.add(new InsertOperation<>(getTableName(), bundle.session, messageMapper));
            operations.add(new InsertOperation<>("tbl_session_description", bundle.meta, sessionMapper));
            if (bundle.contact != null && !TextUtils.isEmpty(bundle.contact.getForwardUrl())) {
                operations.add(new InsertOperation<>("tbl_session_forwards", bundle.contact, forwardMapper));
            }
        }

        getDatabase().executeBatch(operations);
    }

    @Override
    public void deleteAttachments(List<SessionBundle> sessionBundles) {
        EntityMapper<ChatInfo> messageMapper = getMapper();
        List<Operation> operations = new ArrayList<>();

        // For each bundle the message row is updated from bundle.session, selected by user_msg_id
        // compared against the session's update time.
        for (SessionBundle bundle : sessionBundles) {
            Query query = Query.from("tbl_messages").whereEquals("user_msg_id", String.valueOf(bundle.session.getUpdateTime()));
            operations.add(new UpdateOperation<>(query, bundle.session, messageMapper));

            // A tbl_chat_summary row is queued alongside each update. Its created_at and
            // modified_at columns are what the disposable filter in getMaxModifiedTime compares.
            ContentValues values = new ContentValues();
            values.put("owner", bundle.session.getOwnerId());
            values.put("user_msg_id", bundle.session.getUpdateTime());
            values.put("created_at", bundle.session.getServerTime());
            values.put("modified_at", bundle.session.getModifyTime());
            operations.add(new InsertOperation<>("tbl_chat_summary", values, new ContentValuesMapper()));
        }

        getDatabase().executeBatch(operations);
    }

    @Override
    public long getMaxUserMsgId(String owner) {
        // The result is read by column index 0, so the alias only names the column and is not used
        // by the reader.
        String[] projection = new String[]{
                String.format("MAX(%s) AS max_user_msg_id", "user_msg_id")
        };
        Query query = Query.from("tbl_chat_summary")
                .whereEquals("owner", owner)
                .select(projection);

        Long maxSeq = getDatabase().queryFirst(query, new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        });

        return maxSeq;
    }

    @Override
    public long getMaxModifiedTime(String owner, boolean disposable) {
        // MAX over the summary rows of one owner gives the latest modified_at recorded for that
        // owner.
        String selectClause = String.format("MAX(%s) AS max_modify_timestamp", "modified_at");

        Query query = Query.from("tbl_chat_summary")
                .select(new String[]{selectClause})
                .whereEquals("owner", owner);

        // With disposable set, only summary rows whose created_at differs from modified_at count,
        // meaning rows changed after they were first written.
        if (disposable) {
            query = query.where(String.format("%s <> %s", "created_at", "modified_at"));
        }

        Long timestamp = getDatabase().queryFirst(query, new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        });

        return timestamp;
    }

    @Override
    public long getMinUserMsgId(String owner) {
        String selectClause = String.format("MIN(%s) AS min_user_msg_id", "user_msg_id");

        // Rows with user_msg_id of zero or below are left out, so the minimum is taken over
        // positive server ids only.
        Query query = Query.from("tbl_chat_summary").whereEquals("owner", owner)
                .where("user_msg_id > 0")
                .select(new String[]{selectClause});
        Long minSeq = getDatabase().queryFirst(query, new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        });
        return minSeq;
    }

    @Override
    public List<ChatInfoDetail> getRecordsSince(String owner, String recipient, long timestamp, int count) {
        // The strict less-than keeps the row at the given timestamp out. Passing the oldest
        // timestamp already shown therefore pages backwards without repeating it.
        Query query = Query.from("v_messages")
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereCompare("local_timestamp", "<", String.valueOf(timestamp))
                .limit(count)
                .orderByDesc("local_timestamp");

        // fetched newest first, returned oldest first
        List<ChatInfoDetail> result = getDatabase().queryList(query, new MessageMapper());
        Collections.reverse(result);
        return result;
    }

    @Override
    public List<ChatInfo> getMessagesBefore(String owner, int contentType, long seq, int count) {
        // Only owner and content_type are filtered here, so messages of every session with that
        // type are candidates.
        String whereClause = String.format("%s < %d", "user_msg_id", seq);

        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("content_type", String.valueOf(contentType))
                .where(whereClause)
                .limit(count)
                .orderByDesc("local_timestamp");

        return getDatabase().queryList(query, getMapper());
    }

    @Override
    public List<ChatInfo> getMessagesAfter(String owner, String recipient, long seq, int count) {
        // Rows are ordered newest first, so when more than count rows exceed seq, the newest ones
        // are returned. For example, with seq 10, rows with user_msg_id 11 to 20 and count 3, the
        // result is the three with the latest local_timestamp.
        String whereClause = String.format("%s > %d", "user_msg_id", seq);

        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .where(whereClause)
                .limit(count)
                .orderByDesc("local_timestamp");

        return getDatabase().queryList(query, getMapper());
    }

    @Override
    public List<ChatInfo> getSessionMessagesBefore(String owner, String recipient, long seq, int count) {
        // Same paging as getMessagesBefore, but scoped to one session_key instead of one content
        // type.
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereCompare("user_msg_id", "<", String.valueOf(seq))
                .limit(count)
                .orderByDesc("local_timestamp");

        return getDatabase().queryList(query, getMapper());
    }

    @Override
    public List<ChatInfo> getMessagesForSession(String owner, String senderToken, int sendStatus) {
        // No ordering is applied, so rows come back in whatever order the database yields them.
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("msg_sender", senderToken)
                .whereEquals("send_status", String.valueOf(sendStatus));
        return getDatabase().queryList(query, getMapper());
    }

    @Override
    public List<ChatInfo> findByIds(long[] ids) {
        // The ids are boxed so they can be handed to StringUtils.join with "," as separator. The
        // joined text is then wrapped in parentheses for whereIn; for example, if join yields
        // "3,5,8", the clause is "(3,5,8)".
        Long[] box = new Long[ids.length];
        for (int index = 0; index < box.length; index++) {
            box[index] = ids[index];
        }
        String bracket = StringUtils.join(box, ",");
        String whereClause = "" + "(" + bracket + ")";

        Query query = Query.from(getTableName()).whereIn("_id", whereClause);
        return getDatabase().queryList(query, getMapper());
    }

    @Override
    public void deleteSessionMessages(String owner, String recipient) {
        // Deletes every message of one session for the owner. Description, forward and summary
        // rows are not touched here.
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient);

        getDatabase().delete(query);
    }

    @Override
    public long saveSessionRecord(UserCard session) {
        // A single insert outside any batch; the returned value is whatever Database.insert
        // reports for the new row.
        return getDatabase().insert("tbl_session_description", session, new SessionMapper());
    }

    @Override
    public boolean updateSeen(String owner, long id, int newSendStatus) {
        // Zero ids and time fail the all-positive check in updateProgress, so only send_status
        // changes and no summary row is written.
        return updateProgress(owner, id, newSendStatus, 0, 0, 0);
    }

    @Override
    public boolean updateProgress(String owner, long id, int newSendStatus, long userMsgId, long sessionMsgId, long serverTime) {
        List<Operation> operations = new ArrayList<>(2);

        Query query = Query.from(getTableName()).whereEquals("_id", String.valueOf(id));
        ContentValues values = new ContentValues();
        values.put("send_status", newSendStatus);

        // server ids are only stored once all of them are known
        ContentValues summaryValues;
        // All three values must be positive. For example, userMsgId 42, sessionMsgId 7 and
        // serverTime 0 update only send_status and add no summary row.
        if ((userMsgId > 0) && (sessionMsgId > 0) && (serverTime > 0)) {
            values.put("user_msg_id", userMsgId);
            values.put("session_msg_id", sessionMsgId);
            values.put("server_timestamp", serverTime);
            // The server time is written as both the server and the modify timestamp of the
            // message.
            values.put("modify_timestamp", serverTime);

            summaryValues = new ContentValues();
            summaryValues.put("owner", owner);
            // The summary row carries only owner and user_msg_id. These rows feed the MAX/MIN
            // lookups in getMaxUserMsgId and getMinUserMsgId.
            summaryValues.put("user_msg_id", userMsgId);
        } else {
            summaryValues = null;
        }

        operations.add(new UpdateOperation<>(query, values, new ContentValuesMapper()));

        if (summaryValues != null) {
            operations.add(new InsertOperation<>("tbl_chat_summary", summaryValues, new ContentValuesMapper()));
        }

        // The batch holds one or two operations, and its success flag is returned as is.
        return getDatabase().executeBatch(operations);
    }

    @Override
    public ChatInfo getMessageAt(String owner, String recipient, long sessionMsgId) {
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereEquals("session_msg_id", String.valueOf(sessionMsgId));

        return getDatabase().queryFirst(query, getMapper());
    }

    @Override
    public ChatInfo getMessageAfter(String owner, String recipient, long previousSeq) {
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereEquals("user_msg_id", String.valueOf(previousSeq));

        // Matches user_msg_id exactly equal to previousSeq, not greater than it. It returns the
        // first matching row as given by queryFirst.
        return getDatabase().queryFirst(query, getMapper());
    }

    @Override
    public Long[] queryMessageIds(String owner, String recipient, String... contentTypes) {
        String[] projection = new String[]{
                "_id"
        };
        // The query reads the view, selects only _id and keeps rows whose content_type is any of
        // the given values. Ascending order puts the oldest first.
        Query query = Query.from("v_messages")
                .select(projection)
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereAnyOf("content_type", contentTypes)
                .orderByAsc("local_timestamp");
        SimpleMapper<Long> reader = new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        };

        List<Long> records = getDatabase().queryList(query, reader);
        // The array is sized to the list, so a query with no matches yields a zero-length array
        // rather than null.
        Long[] result = new Long[records.size()];
        records.toArray(result);
        return result;
    }

    @Override
    public Long getLatestId(String msgUuid) {
        String selectClause = "_id";
        // No ordering is set, so if several rows share the uuid, the id returned is whichever row
        // queryFirst sees first.
        Query query = Query.from(getTableName()).select(new String[]{selectClause}).whereEquals("msg_uuid", msgUuid);

        SimpleMapper<Long> reader = new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        };

        return getDatabase().queryFirst(query, reader);
    }

    @Override
    public ChatInfo getChatInfo(long id) {
        Query query = Query.from(getTableName()).whereEquals("_id", String.valueOf(id));
        return getDatabase().queryFirst(query, getMapper());
    }

    @Override
    public ChatInfoDetail getAttachmentById(long id) {
        // Reads from the v_messages view with MessageMapper rather than the table mapper, so the
        // row comes back as the detailed type.
        Query query = Query.from("v_messages").whereEquals("_id", String.valueOf(id));
        return (ChatInfoDetail) getDatabase().queryFirst(query, new MessageMapper());
    }

    @Override
    public void clearUnreadFlags(String owner, String recipient) {
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient);

        // The mapper ignores its argument; update is given null as the entity. Its fixed values
        // reset unread and at_me on every message of the session.
        SimpleMapper<Void> converter = new SimpleMapper<Void>() {
            @Override
            public ContentValues toContentValues(Void overview) {
                ContentValues values = new ContentValues();
                values.put("unread", 0);
                values.put("at_me", 0);
                return values;
            }
        };

        getDatabase().update(query, null, converter);
    }

    @Override
    public void clearMessages(String owner, String recipient, int unread) {
        String selectClause = "_id";

        // find the newest message of the session first
        Query query = Query.from(getTableName())
                .select(new String[]{selectClause})
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .limit(1)
                .orderByDesc("local_timestamp");

        SimpleMapper<Long> reader = new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        };

        // If the session has no messages, id is null and String.valueOf yields "null". That
        // matches no _id, so the update below changes nothing.
        Long id = getDatabase().queryFirst(query, reader);

        query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereEquals("_id", String.valueOf(id));

        // The unread count itself is the entity passed to update, and this writer turns it into
        // the single unread column value.
        SimpleMapper<Integer> writer = new SimpleMapper<Integer>() {
            @Override
            public ContentValues toContentValues(Integer unread) {
                ContentValues values = new ContentValues();
                values.put("unread", unread);
                return values;
            }
        };

        // Only the newest message of the session receives the unread count; older rows keep their
        // values.
        getDatabase().update(query, unread, writer);
    }

    @Override
    public String findSessionKey(String owner, String targetUserToken) {
        // Looks up the session key of the owner's conversation with a target user; queryFirst's
        // result is returned unchanged.
        Query query = Query.from("tbl_session_description")
                .select(new String[]{"session_key"})
                .whereEquals("owner", owner)
                .whereEquals("target_user_token", targetUserToken);

        SimpleMapper<String> reader = new SimpleMapper<String>() {
            @Override
            public String fromCursor(Cursor cursor) {
                return cursor.getString(0);
            }
        };

        return getDatabase().queryFirst(query, reader);
    }

    @Override
    public ChatInfo findLatestAtMe(String owner, String recipient) {
        // Returns the newest message in the session that has at_me set to 1.
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereEquals("at_me", String.valueOf(1))
                .limit(1)
                .orderByDesc("local_timestamp");

        return getDatabase().queryFirst(query, getMapper());
    }

    @Override
    public boolean removeRecord(String owner, String recipient, long userMsgId) {
        // Clears unread_user_count on messages from others up to and including userMsgId. For
        // example, with userMsgId 50, rows 48 and 50 with counts above zero become 0 and the
        // method returns true; a repeat call returns false because the nonzero filter no longer
        // matches them.
        String whereClause = String.format("%s <= %d", "user_msg_id", userMsgId);
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereNotEquals("msg_sender", owner)
                .whereNotEquals("unread_user_count", String.valueOf(0))
                .where(whereClause);

        ContentValues values = new ContentValues();
        values.put("unread_user_count", 0);

        long updatedRows;
        updatedRows = getDatabase().update(query, values, new ContentValuesMapper());

        return updatedRows > 0;
    }

    @Override
    public boolean updateRecord(String owner, String recipient, long userMsgId) {
        String whereClause = String.format("%s <= %d", "user_msg_id", userMsgId);
        // Same as removeRecord, but only for messages the owner sent, chosen by msg_sender equal
        // to owner.
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereEquals("msg_sender", owner)
                .whereNotEquals("unread_user_count", String.valueOf(0))
                .where(whereClause);

        ContentValues values = new ContentValues();
        values.put("unread_user_count", 0);

        long updatedRows;
        updatedRows = getDatabase().update(query, values, new ContentValuesMapper());

        return updatedRows > 0;
    }

    @Override
    public long getMaxSeq(String owner, String recipient) {
        // Highest user_msg_id among messages from others whose unread_user_count is still nonzero.
        // It is scoped to one session.
        String selectClause = String.format("MAX(%s) as max_user_msg_id", "user_msg_id");

        Query query = Query.from(getTableName())
                .select(new String[]{selectClause})
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereNotEquals("msg_sender", owner)
                .whereNotEquals("unread_user_count", String.valueOf(0));

        Long maxSeq = getDatabase().queryFirst(query, new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        });

        // A null result from queryFirst is turned into 0, so callers get 0 when nothing matches.
        return maxSeq != null ? maxSeq : 0;
    }

    @Override
    public long getMinSeq(String owner, String recipient) {
        String selectClause = String.format("MAX(%s) as max_user_msg_id", "user_msg_id");

        Query query = Query.from(getTableName())
                .select(new String[]{selectClause})
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereEquals("msg_sender", owner)
                .whereEquals("unread_user_count", String.valueOf(0));

        Long maxSeq = getDatabase().queryFirst(query, new SimpleMapper<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        });

        return maxSeq != null ? maxSeq : 0;
    }

    @Override
    public void updateStatus(long id, int mediaStatus) {
        // Changes only media_status of the one row with this _id.
        Query query = Query.from(getTableName())
                .whereEquals("_id", String.valueOf(id));

        ContentValues values = new ContentValues();
        values.put("media_status", mediaStatus);

        getDatabase().update(query, values, new ContentValuesMapper());
    }

    @Override
    public void markRead(String owner, int sendStatus, int newSendStatus) {
        // Moves every message of the owner in sendStatus to newSendStatus, across all sessions at
        // once.
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("send_status", String.valueOf(sendStatus));

        ContentValues values = new ContentValues();
        values.put("send_status", newSendStatus);

        getDatabase().update(query, values, new ContentValuesMapper());
    }

    @Override
    public List<ChatInfo> searchMessages(String owner, String recipient, String keyword, long timestamp, int count) {
        // The keyword goes through whereLike on msg_content. Only content types 1 and 6 are
        // searched, and the strict less-than on local_timestamp lets callers page backwards by the
        // oldest result shown.
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereLike(new String[]{"msg_content"}, new String[]{keyword})
                .whereAnyOf("content_type", new String[]{String.valueOf(1), String.valueOf(6)})
                .where(String.format("%s < %d", "local_timestamp", timestamp))
                .limit(count)
                .orderByDesc("local_timestamp");
        return getDatabase().queryList(query, getMapper(), true);
    }

    @Override
    public List<ChatInfo> queryFileMessages(String owner, String recipient, int contentType) {
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereEquals("content_type", String.valueOf(contentType))
                .orderByDesc("local_timestamp");
        return getDatabase().queryList(query, getMapper());
    }

    @Override
    public List<ChatInfo> queryMessagesByTypes(String owner, String recipient, List<String> tokens) {
        // The tokens are passed through StringUtils.quoteAll before whereAnyOf, unlike
        // queryMessageIds, which passes its content types as given.
        String[] input = tokens.toArray(new String[0]);
        Query query = Query.from(getTableName())
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereAnyOf("content_type", StringUtils.quoteAll(input))
                .orderByDesc("local_timestamp");

        return getDatabase().queryList(query, getMapper());
    }

    @Override
    public List<YearMonth> getMessageParts(String owner, String recipient) {
        // yields "yyyy-MM" of the local date of each message
        String selectClause = String.format("substr(date(%s / 1000, 'unixepoch', 'localtime'), 1, 7) as date_desc", "local_timestamp");

        // Grouping by date_desc leaves one row per local month. Ascending local_timestamp order
        // lists months from oldest to newest.
        Query query = Query.from("tbl_messages")
                .select(new String[]{selectClause})
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .groupBy("date_desc")
                .orderByAsc("local_timestamp");

        SimpleMapper<YearMonth> reader = new SimpleMapper<YearMonth>() {
            @Override
            public YearMonth fromCursor(Cursor cursor) {
                String value = cursor.getString(0);
                // A value of the form "yyyy-MM" splits into year and month. Integer.parseInt turns
                // a padded month such as "03" into 3.
                String[] components = value.split("-");
                int year = Integer.parseInt(components[0]);
                int month = Integer.parseInt(components[1]);
                return new YearMonth(year, month);
            }
        };

        return getDatabase().queryList(query, reader);
    }

    @Override
    public List<CalendarDate> getMessageDates(String owner, String recipient, int year, int month) {
        // The requested month is matched against date_desc through whereLike, using YearMonth's
        // string form.
        YearMonth condition = new YearMonth(year, month);

        String selectClause = String.format("date(%s / 1000, 'unixepoch', 'localtime') as date_desc", "local_timestamp");
        // There is no groupBy here, so a day with three messages yields three equal CalendarDate
        // entries.
        Query query = Query.from("tbl_messages")
                .select(new String[]{selectClause})
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .whereLike(new String[]{"date_desc"}, new String[]{condition.toString()})
                .orderByAsc("local_timestamp");

        SimpleMapper<CalendarDate> reader = new SimpleMapper<CalendarDate>() {
            @Override
            public CalendarDate fromCursor(Cursor cursor) {
                String value = cursor.getString(0);
                // date() yields "yyyy-MM-dd", so the split gives three numeric parts.
                String[] components = value.split("-");
                int year = Integer.parseInt(components[0]);
                int month = Integer.parseInt(components[1]);
                int day = Integer.parseInt(components[2]);
                return new CalendarDate(year, month, day);
            }
        };

        return getDatabase().queryList(query, reader);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ChatInfo getMessage(String owner, String recipient, int year, int month, int day) {
        // %02d pads month and day, so month 3 and day 7 become "03" and "07". This matches the
        // zero-padded text that SQLite's date() produces for the comparison.
        String dateDesc = String.format("%d-%02d-%02d", year, month, day);
        String filterClause = String.format("date(%s / 1000, 'unixepoch', 'localtime') = '%s'", "local_timestamp", dateDesc);

        Query query = Query.from("tbl_messages")
                .whereEquals("owner", owner)
                .whereEquals("session_key", recipient)
                .where(filterClause)
                .orderByAsc("local_timestamp");

        // Ascending order makes queryFirst return the earliest message of that local day.
        return getDatabase().queryFirst(query, getMapper());
    }

    @Override
    protected String getTableName() {
        // The mapper-based inserts and most queries take the table name from here, while some
        // queries name tbl_messages directly.
        return "tbl_messages";
    }

    @Override
    protected String getDefaultClause() {
        return "";
    }
}
