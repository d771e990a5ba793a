/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import java.util.List;

/**
 * Runs queries, writes and batches of operations. Every batch runs in one transaction and reports
 * false (rolled back) when a step throws; a null step is skipped. The callers use several names
 * for the same read (queryList / query, queryFirst / queryOne) and batch (execute, executeBatch,
 * executeAll, executeQueries).
 */
public interface Database {

    <T> List<T> queryList(Query query, RowMapper<T> mapper, boolean distinct);

    <T> List<T> queryList(Query query, RowMapper<T> mapper);

    <T> List<T> query(Query query, RowMapper<T> mapper, boolean distinct);

    <T> List<T> query(Query query, RowMapper<T> mapper);

    /** The first row mapped, or null when there is none. */
    <T> T queryFirst(Query query, RowMapper<T> mapper);

    <T> T queryOne(Query query, RowMapper<T> mapper);

    /** Updates the rows the query selects with the mapper's values of item; returns the row count. */
    <T> int update(Query query, T item, RowMapper<T> mapper);

    /**
     * Inserts one entity (returns its row id, -1 when a conflict ignored it) or a List of entities
     * (returns the number of rows inserted).
     */
    <T> long insert(String table, Object itemOrList, RowMapper<T> mapper);

    /** Inserts every entity in one transaction; returns the number of rows inserted. */
    <T> long insertAll(String table, List<T> items, RowMapper<T> mapper);

    int delete(Query query);

    boolean execute(DbOperation... operations);

    boolean execute(List<? extends DbOperation> operations);

    boolean executeBatch(DbOperation... operations);

    boolean executeBatch(List<? extends DbOperation> operations);

    boolean executeAll(List<? extends DbOperation> operations);

    boolean executeQueries(DbOperation... queries);
}
