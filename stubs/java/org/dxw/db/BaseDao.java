/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import java.util.List;

/**
 * DAO over one table (getTableName, keyed by getIdColumn). A subclass gives its mapper through one
 * of the hooks getMapper, getConverter or createMapper.
 */
public abstract class BaseDao<T> implements Dao<T> {
    private final Database database;

    public BaseDao(Database database) {
        this.database = database;
    }

    public Database getDatabase() {
        return database;
    }

    public Database getExecutor() {
        return database;
    }

    public Database getDao() {
        return database;
    }

    protected abstract String getTableName();

    protected String getIdColumn() {
        return "_id";
    }

    /** A condition added to the generic id-based writes, or null for none. */
    protected String getDefaultClause() {
        return null;
    }

    public RowMapper<T> getMapper() {
        Converter<T> converter = getConverter();
        return converter != null ? converter : createMapper();
    }

    public Converter<T> getConverter() {
        return null;
    }

    public RowMapper<T> createMapper() {
        return null;
    }

    @Override
    public long insert(T item) {
        return database.insert(getTableName(), item, getMapper());
    }

    @Override
    public long insertAll(List<T> items) {
        return database.insertAll(getTableName(), items, getMapper());
    }

    @Override
    public int delete(long id) {
        return database.delete(byId().whereEquals(getIdColumn(), String.valueOf(id)));
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        String[] values = new String[ids.size()];
        for (int i = 0; i < values.length; i++) values[i] = String.valueOf(ids.get(i));
        return database.delete(byId().whereAnyOf(getIdColumn(), values));
    }

    @Override
    public int update(long id, T item) {
        return database.update(byId().whereEquals(getIdColumn(), String.valueOf(id)), item, getMapper());
    }

    private Query byId() {
        Query query = Query.from(getTableName());
        String clause = getDefaultClause();
        return clause == null || clause.isEmpty() ? query : query.where(clause);
    }
}
