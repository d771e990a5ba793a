package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.Contact;
import com.drasavia.android.ptm.data.model.MessageRecord;

import org.dxw.db.Dao;

import java.util.List;

/**
 * A bucket of -1 means no bucket filter. offset is a zero-based page number, not a row count;
 * MediaDao multiplies it by pageSize. getMinDataId returns 0 when there are no rows.
 * getMediaByMimeTypes takes an int bucket, while getMedia takes a long.
 */
public interface MediaDataSource extends Dao<MessageRecord> {
    /**
     * 根据桶ID获取媒体内容，使用mime_type进行过滤
     *
     * @param bucket    媒体所在的桶，-1表示不限
     * @param offset    页码
     * @param pageSize  页大小
     * @param mime_type MIME类型
     * @return 媒体列表
     */
    List<MessageRecord> getMediaByMimeTypes(int bucket, int offset, int pageSize, String... mime_type);

    /**
     * 根据桶ID获取媒体内容
     *
     * @param bucket   媒体所在的桶，-1表示不限
     * @param offset   页码
     * @param pageSize 页大小
     * @return 媒体列表
     */
    List<MessageRecord> getMedia(long bucket, int offset, int pageSize);

    /**
     * 保存媒体的分组
     *
     * @param contact 分组列表
     * @return 保存结果
     */
    boolean saveBuckets(List<Contact> contact);

    /**
     * 获取相册分组
     *
     * @return 相册分组列表
     */
    List<Contact> getBuckets();

    /**
     * 清除所有的分组
     */
    void clearBuckets();

    /**
     * 获取媒体表中data_id的最小值
     *
     * @return 最小的data_id，没有记录时为0
     */
    long getMinDataId();

    /**
     * 清除所有媒体
     */
    void clearMedia();
}
