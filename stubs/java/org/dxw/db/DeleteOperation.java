/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the rows a query selects.
 */
public class DeleteOperation extends Operation {
    private final Query query;
    private int deletedRows;

    public DeleteOperation(Query query) {
        this.query = query;
    }

    @Override
    public void run(SQLiteDatabase db) {
        deletedRows = db.delete(query.getTable(), query.getSelection(), query.getSelectionArgs());
    }

    public int getDeletedRows() {
        return deletedRows;
    }
}
