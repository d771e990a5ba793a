/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Reads the rows of a query as one step of a batch.
 */
public class QueryOperation<T> extends Operation {
    private final Query query;
    private final RowMapper<T> mapper;
    private List<T> result;

    public QueryOperation(Query query, RowMapper<T> mapper) {
        this.query = query;
        this.mapper = mapper;
    }

    @Override
    public void run(SQLiteDatabase db) {
        result = queryList(db, query, mapper, false);
    }

    public List<T> getResult() {
        return result;
    }
}
