/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import java.util.List;

/**
 * The generic writes every DAO offers on its own table.
 */
public interface Dao<T> {
    long insert(T item);

    long insertAll(List<T> items);

    int delete(long id);

    int deleteByIds(List<Long> ids);

    int update(long id, T item);
}
