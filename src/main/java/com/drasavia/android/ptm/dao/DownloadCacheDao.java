/*
 * Maps a source string to a cached destination path in tbl_download_cache. A hand-written
 * converter is held in a field and is both read and written by this class.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.model.DownloadRecord;

import org.dxw.db.BaseDao;
import org.dxw.db.Converter;
import org.dxw.db.Query;
import org.dxw.db.StoreHelper;

public class DownloadCacheDao extends BaseDao<DownloadRecord> {
    public DownloadCacheDao(StoreHelper storeHelper) {
        super(storeHelper);
    }


    @Override
    public Converter<DownloadRecord> getConverter() {
        return converter;
    }

    /**
     * 根据原始文件获取缓存文件记录
     *
     * @param source 原始文件
     * @return 记录
     */
    public DownloadRecord findByUrl(String source) {
        // Ordering by _id descending makes queryOne return the row with the highest _id when
        // several rows share the same source.
        Query query = Query.from(getTableName())
                .where("source", source).orderByDesc(getIdColumn());
        return getExecutor().queryOne(query, getConverter());
    }

    /**
     * fromCursor reads _id, source and dest. toValues writes only source and dest, leaving _id to
     * the database.
     */
    private final Converter<DownloadRecord> converter = new Converter<DownloadRecord>() {
        @Override
        public DownloadRecord fromCursor(Cursor cursor) {
            return new DownloadRecord(cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("source")),
                    cursor.getString(cursor.getColumnIndex("dest")));
        }

        @Override
        public ContentValues toValues(DownloadRecord model) {
            ContentValues values = new ContentValues();
            // getUrl fills the source column and getPath fills dest, which are the columns
            // findByUrl and fromCursor read.
            values.put("source", model.getUrl());
            values.put("dest", model.getPath());
            return values;
        }
    };

    @Override
    protected String getTableName() {
        return "tbl_download_cache";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }
}
