/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Updates the rows a query selects with the values the mapper makes of one entity.
 */
public class UpdateOperation<T> extends Operation {
    private final Query query;
    private final T item;
    private final RowMapper<T> mapper;
    private int updatedRows;

    public UpdateOperation(Query query, T item, RowMapper<T> mapper) {
        this.query = query;
        this.item = item;
        this.mapper = mapper;
    }

    @Override
    public void run(SQLiteDatabase db) {
        updatedRows = db.update(query.getTable(), mapper.toContentValues(item), query.getSelection(), query.getSelectionArgs());
    }

    public int getUpdatedRows() {
        return updatedRows;
    }
}
