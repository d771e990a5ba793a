package com.drasavia.android.ptm.loader;

import android.database.sqlite.SQLiteDatabase;

import com.drasavia.android.ptm.data.mapper.SessionSummaryMapper;
import com.drasavia.android.ptm.data.model.SessionInfo;

import org.dxw.db.Operation;
import org.dxw.db.Query;
import org.dxw.db.QueryOperation;
import org.dxw.db.ScalarQuery;
import org.dxw.db.CursorReader;

import java.util.List;

import android.database.Cursor;

/**
 * Loads the one entry that stands in the session list for all of an owner's sessions tagged 3
 * (subscriber numbers): the newest of them, carrying the unread total of them all. The result is
 * null when the owner has no such session.
 */
public class SessionLoader extends Operation {
    private final String owner;
    private SessionInfo result;

    public SessionLoader(String owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run(SQLiteDatabase db) {
        QueryOperation<SessionInfo> newest = new QueryOperation<>(taggedSessions()
                .orderByDesc("last_msg_local_time").limit(1), new SessionSummaryMapper());
        ScalarQuery<Integer> unread = new ScalarQuery<>(taggedSessions()
                .select(new String[]{"SUM(unread)"}), new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor cursor) {
                return cursor.getInt(0);
            }
        });
        newest.run(db);
        unread.run(db);
        List<SessionInfo> rows = newest.getResult();
        result = rows.isEmpty() ? null : rows.get(0);
        if (result != null) {
            result.setUnread(unread.getResult());
        }
    }

    private Query taggedSessions() {
        return Query.from("v_session").whereEquals("_owner", owner).where("session_tags = 3");
    }

    public SessionInfo getResult() {
        return result;
    }
}
