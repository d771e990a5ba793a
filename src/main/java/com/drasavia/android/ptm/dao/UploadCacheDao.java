/*
 * Maps rows of tbl_upload_cache to CacheEntry and back, and finds an entry by its biz_id and key
 * pair. BaseDao supplies the generic operations; this class adds the mapper and the lookup.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.CacheEntry;

import org.dxw.db.BaseDao;
import org.dxw.db.BaseRowMapper;
import org.dxw.db.DbHelper;
import org.dxw.db.Query;
import org.dxw.db.RowMapper;

public class UploadCacheDao extends BaseDao<CacheEntry> {

    public UploadCacheDao(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }

    @Override
    protected String getTableName() {
        return "tbl_upload_cache";
    }

    @Override
    public RowMapper<CacheEntry> getMapper() {
        // Maps both ways with the same column names. _id is read into the entry but never written,
        // and cache_date is written from getTimestamp().
        return new BaseRowMapper<CacheEntry>() {
            @Override
            public CacheEntry fromCursor(Cursor data) {
                return readEntry(data);
            }

            @Override
            public ContentValues toContentValues(CacheEntry entry) {
                return writeValues(entry);
            }

            public CacheEntry readEntry(Cursor data) {
                return new CacheEntry(data.getLong(data.getColumnIndex("_id")), data.getString(data.getColumnIndex("biz_id")),
                        data.getString(data.getColumnIndex("key")), data.getString(data.getColumnIndex("result_end_point")),
                        data.getString(data.getColumnIndex("result_key")), data.getLong(data.getColumnIndex("cache_date")));
            }

            public ContentValues writeValues(CacheEntry entry) {
                ContentValues values = new ContentValues();
                values.put("biz_id", entry.getBizId());
                values.put("key", entry.getKey());
                values.put("result_end_point", entry.getResultEndPoint());
                values.put("result_key", entry.getResultKey());
                values.put("cache_date", entry.getTimestamp());
                return values;
            }
        };
    }

    public CacheEntry find(String bizId, String key) {
        // Both biz_id and key must match; together they are the lookup key of the cache.
        Query snapshotQuery = Query.table(getTableName()).eq("biz_id", bizId).eq("key", key);
        return getDatabase().queryOne(snapshotQuery, getMapper());
    }
}
