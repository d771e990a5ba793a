/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Inserts one entity, a list of entities, or ContentValues (with a values mapper) into a table.
 */
public class InsertOperation<T> extends Operation {
    private final String table;
    private final List<?> items;
    private final RowMapper<T> mapper;
    private long insertedId = -1;
    private int insertedCount;

    /**
     * @param itemOrList one entity, or a List of entities
     */
    public InsertOperation(String table, Object itemOrList, RowMapper<T> mapper) {
        this.table = table;
        this.items = itemOrList instanceof List ? (List<?>) itemOrList : Collections.singletonList(itemOrList);
        this.mapper = mapper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run(SQLiteDatabase db) {
        insertedCount = 0;
        for (Object item : items) {
            long id = db.insertOrThrow(table, null, mapper.toContentValues((T) item));
            if (id != -1) {
                insertedCount++;
                if (insertedId == -1) insertedId = id;
            }
        }
    }

    /** Row id of the first row inserted, or -1 when none was (a conflict may ignore it). */
    public long getInsertedId() {
        return insertedId;
    }

    public int getInsertedCount() {
        return insertedCount;
    }
}
