/*
 * Reads and writes local media rows in tbl_medias and album buckets in tbl_buckets. Paged reads
 * can filter by bucket_id and mime_type, sort by created_time descending, and skip page times
 * pageSize rows. getBuckets joins the two tables and counts media per bucket. saveBuckets,
 * clearBuckets and clearMedia fill or empty the tables, and getMinDataId returns the smallest
 * data_id.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasavia.android.ptm.data.mapper.MediaMapper;
import com.drasavia.android.ptm.data.model.Contact;
import com.drasavia.android.ptm.data.model.MessageRecord;

import org.dxw.db.BaseDao;
import org.dxw.db.Converter;
import org.dxw.db.ConverterAdapter;
import org.dxw.db.Query;
import org.dxw.db.StoreHelper;

import java.util.List;

public class MediaDao extends BaseDao<MessageRecord> implements MediaDataSource {
    public MediaDao(StoreHelper storeHelper) {
        super(storeHelper);
    }

    @Override
    public Converter<MessageRecord> getConverter() {
        return new MediaMapper();
    }

    /**
     * 获取相册分组
     *
     * @return 封面分组
     */
    public List<Contact> getBuckets() {
        // COUNT of tbl_medias._id is aliased COUNTS, which is the column name the converter below
        // reads. bucket_name and cover are left unqualified.
        String[] columns = new String[]{
                String.format("COUNT(%s) as COUNTS", "tbl_medias._id"),
                "tbl_buckets._id", "tbl_medias.bucket_id", "bucket_name", "cover"
        };
        // These three values are passed in order to join: the joined table, then the two bucket_id
        // column names.
        String[] query = new String[]{"tbl_buckets", "bucket_id", "bucket_id"};
        Query select = Query.from("tbl_medias")
                .select(columns).join(query[0], query[1], query[2])
                .groupBy("tbl_medias.bucket_id");
        return getExecutor().queryList(select, new ConverterAdapter<Contact>() {
            @Override
            public Contact fromCursor(Cursor cursor) {
                // The columns read here are _id, bucket_id, bucket_name, cover and COUNTS, and all
                // must be present in the select list above.
                return new Contact(cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getInt(cursor.getColumnIndex("bucket_id")),
                        cursor.getString(cursor.getColumnIndex("bucket_name")),
                        cursor.getString(cursor.getColumnIndex("cover")),
                        cursor.getInt(cursor.getColumnIndex("COUNTS")));
            }
        });
    }

    /**
     * 根据桶ID获取媒体内容
     *
     * @param bucket   媒体所在的桶，-1表示不限
     * @param page     页码
     * @param pageSize 页大小
     * @return 媒体列表
     */
    public List<MessageRecord> getMedia(long bucket, int page, int pageSize) {
        Query query = Query.from(getTableName());
        // A bucket of -1 skips the bucket condition, so every bucket is read.
        if (bucket != -1) {
            query = query.where("bucket_id", String.valueOf(bucket));
        }
        // page is zero-based. With page 2 and pageSize 20, the offset is 40, so rows 41 to 60 of
        // the newest-first list are returned.
        query.limit(pageSize).offset((page * pageSize)).orderByDesc("created_time");
        return getExecutor().queryList(query, getConverter());
    }

    /**
     * 根据桶ID获取媒体内容，使用mime_type进行过滤
     *
     * @param bucket   媒体所在的桶，-1表示不限
     * @param offset   页码
     * @param pageSize 页大小
     * @param mimeType MIME类型
     * @return 媒体列表
     */
    @Override
    public List<MessageRecord> getMediaByMimeTypes(int bucket, int offset, int pageSize, String... mimeType) {
        Query query;
        // The two branches differ only in the bucket condition. The whole mimeType array is passed
        // as one where value, and offset is a page number multiplied by pageSize.
        if (-1 != bucket) {
            query = Query.from(getTableName())
                    .where("bucket_id", String.valueOf(bucket))
                    .where("mime_type", mimeType).limit(pageSize).offset((offset * pageSize)).orderByDesc("created_time");
        } else {
            query = Query.from(getTableName())
                    .where("mime_type", mimeType).limit(pageSize).offset((offset * pageSize)).orderByDesc("created_time");
        }
        return getExecutor().queryList(query, getConverter());
    }

    /**
     * 保存媒体的分组
     *
     * @param contact 分组列表
     * @return 保存结果
     */
    public boolean saveBuckets(List<Contact> contact) {
        return getExecutor().insertAll(
                "tbl_buckets", contact, new ConverterAdapter<Contact>() {
                    @Override
                    public ContentValues toValues(Contact bucket) {
                        ContentValues values = new ContentValues();
                        // bucket_id comes from getType and cover comes from getAvatar, matching
                        // the columns getBuckets reads back. The method returns true when
                        // insertAll reports more than zero.
                        values.put("bucket_id", bucket.getType());
                        values.put("bucket_name", bucket.getName());
                        values.put("cover", bucket.getAvatar());
                        return values;
                    }
                }) > 0;
    }

    /**
     * 清除所有媒体分组
     */
    @Override
    public void clearBuckets() {
        // With no conditions, every bucket row is deleted. Media rows in tbl_medias are left in
        // place.
        Query query = Query.from("tbl_buckets");
        getExecutor().delete(query);
    }

    /**
     * 清除所有媒体
     */
    @Override
    public void clearMedia() {
        getExecutor().delete(Query.from(getTableName()));
    }

    /**
     * 获取媒体表中data_id的最小值
     *
     * @return 最小的data_id，没有记录时为0
     */
    @Override
    public long getMinDataId() {
        // The only selected column is MIN(data_id), which the converter reads by position 0.
        Query query = Query.from(getTableName())
                .select(new String[]{String.format("MIN(%s)", "data_id")});
        Long data = getExecutor().queryOne(query, new ConverterAdapter<Long>() {
            @Override
            public Long fromCursor(Cursor cursor) {
                return cursor.getLong(0);
            }
        });
        // A null result from queryOne falls back to 0.
        return data != null ? data : 0;
    }

    @Override
    protected String getTableName() {
        // getMedia, getMediaByMimeTypes, clearMedia and getMinDataId use this table through
        // getTableName.
        return "tbl_medias";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }
}
