/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads one value from the first row of a query as one step of a batch.
 */
public class ScalarQuery<T> extends Operation {
    private final Query query;
    private final CursorReader<T> reader;
    private T result;

    public ScalarQuery(Query query, CursorReader<T> reader) {
        this.query = query;
        this.reader = reader;
    }

    @Override
    public void run(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery(query.toSql(false), query.getSelectionArgs())) {
            result = cursor.moveToFirst() ? reader.read(cursor) : null;
        }
    }

    /** The value read, or null when the query gave no row. */
    public T getResult() {
        return result;
    }
}
