/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * SQLiteOpenHelper that is also the {@link Database} the DAOs run on.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper implements Database, StoreHelper, DbHelper {
    private static final String TAG = "BaseSQLiteOpenHelper";

    public BaseSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public <T> List<T> queryList(Query query, RowMapper<T> mapper, boolean distinct) {
        return Operation.queryList(getReadableDatabase(), query, mapper, distinct);
    }

    @Override
    public <T> List<T> queryList(Query query, RowMapper<T> mapper) {
        return queryList(query, mapper, false);
    }

    @Override
    public <T> List<T> query(Query query, RowMapper<T> mapper, boolean distinct) {
        return queryList(query, mapper, distinct);
    }

    @Override
    public <T> List<T> query(Query query, RowMapper<T> mapper) {
        return queryList(query, mapper, false);
    }

    @Override
    public <T> T queryFirst(Query query, RowMapper<T> mapper) {
        List<T> rows = queryList(query, mapper, false);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public <T> T queryOne(Query query, RowMapper<T> mapper) {
        return queryFirst(query, mapper);
    }

    @Override
    public <T> int update(Query query, T item, RowMapper<T> mapper) {
        UpdateOperation<T> operation = new UpdateOperation<>(query, item, mapper);
        operation.run(getWritableDatabase());
        return operation.getUpdatedRows();
    }

    @Override
    public <T> long insert(String table, Object itemOrList, RowMapper<T> mapper) {
        InsertOperation<T> operation = new InsertOperation<>(table, itemOrList, mapper);
        if (itemOrList instanceof List) {
            return execute(operation) ? operation.getInsertedCount() : 0;
        }
        operation.run(getWritableDatabase());
        return operation.getInsertedId();
    }

    @Override
    public <T> long insertAll(String table, List<T> items, RowMapper<T> mapper) {
        return insert(table, items, mapper);
    }

    @Override
    public int delete(Query query) {
        DeleteOperation operation = new DeleteOperation(query);
        operation.run(getWritableDatabase());
        return operation.getDeletedRows();
    }

    @Override
    public boolean execute(DbOperation... operations) {
        return execute(Arrays.asList(operations));
    }

    @Override
    public boolean execute(List<? extends DbOperation> operations) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DbOperation operation : operations) {
                if (operation != null) operation.run(db);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "batch rolled back", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean executeBatch(DbOperation... operations) {
        return execute(operations);
    }

    @Override
    public boolean executeBatch(List<? extends DbOperation> operations) {
        return execute(operations);
    }

    @Override
    public boolean executeAll(List<? extends DbOperation> operations) {
        return execute(operations);
    }

    @Override
    public boolean executeQueries(DbOperation... queries) {
        return execute(queries);
    }
}
