/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the batch steps (insert, update, delete, query).
 */
public abstract class Operation implements DbOperation {

    /** Runs the query and maps every row. */
    protected static <T> List<T> queryList(SQLiteDatabase db, Query query, RowMapper<T> mapper, boolean distinct) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(query.toSql(distinct), query.getSelectionArgs())) {
            while (cursor.moveToNext()) {
                result.add(mapper.fromCursor(cursor));
            }
        }
        return result;
    }
}
