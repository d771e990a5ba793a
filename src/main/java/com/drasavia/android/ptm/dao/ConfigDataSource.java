package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.model.UserProfile;

import org.dxw.db.Dao;

/**
 * Voice-to-text records (rows of tbl_voice_text_record) and their report state.
 */
public interface ConfigDataSource extends Dao<UserProfile> {
    /**
     * 根据file_key返回语音转文字记录
     * @param fileKey 语音文件的file_key
     * @return 该文件的记录，不存在时为null
     */
    UserProfile findByFileKey(String fileKey);

    /**
     * 设置记录的上报结果
     * @param id 记录Id
     * @param result 上报结果
     * @param times 上报次数
     * @param date 上报时间
     */
    void setReportResult(long id, int result, int times, long date);

    /**
     * 返回一条尚未上报成功且上报次数少于3次的记录
     * @return 待上报的记录，没有时为null
     */
    UserProfile findUnreported();
}
