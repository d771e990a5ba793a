/*
 * Reads and updates rows of tbl_voice_text_record through the executor inherited from BaseDao, and
 * turns each row into a UserProfile with the mapper from createMapper. Lookups go either by
 * file_key or by report state. setReportResult writes back the outcome of a report attempt for a
 * row chosen by its _id.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;

import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.FileTranscriptionMapper;
import com.drasavia.android.ptm.data.model.UserProfile;

import java.net.HttpURLConnection;

import org.dxw.db.BaseDao;
import org.dxw.db.Database;
import org.dxw.db.RowMapper;
import org.dxw.db.Selection;

public class VoiceTextRecordDao extends BaseDao<UserProfile> implements ConfigDataSource {
    public VoiceTextRecordDao(Database db) {
        super(db);
    }

    @Override
    protected String getTableName() {
        return "tbl_voice_text_record"; //$NON-NLS-1$
    }

    @Override
    protected String getIdColumn() {
        return "_id"; //$NON-NLS-1$
    }

    /**
     * file_key is declared unique in the table's schema, so this matches at most one row, which
     * queryFirst maps with createMapper.
     */
    @Override
    public UserProfile findByFileKey(String fileKey) {
        Selection query = Selection.from
                (getTableName())
                .equal("file_key", fileKey);
        return getExecutor().queryFirst
                (query, createMapper());
    }

    @Override
    public UserProfile findUnreported() {
        // Picks a record whose report_result is not HTTP 200 and whose report_times is below 3;
        // setReportResult raises the count after each attempt.
        Selection query = Selection.from
                (getTableName())
                .notEqual("report_result", String.valueOf(HttpURLConnection.HTTP_OK))
                .compare("report_times", "<", String.valueOf(3));
        return getExecutor().queryFirst
                (query, createMapper());
    }

    /**
     * Overwrites report_result, report_times and report_date on the row whose _id equals id. times
     * is stored exactly as passed, so the caller supplies the new count. For example, passing
     * times 3 makes the row no longer eligible for findUnreported, whose filter needs report_times
     * below 3.
     */
    @Override
    public void setReportResult(long id, int result, int times, long date) {
        ContentValues values = new ContentValues();
        values.put("report_result", result);
        values.put("report_times", times);
        values.put("report_date", date);

        Selection query = Selection.from
                (getTableName())
                .equal("_id", String.valueOf(id));
        getExecutor().update
                (query, values, new ContentValuesMapper());
    }

    @Override
    public RowMapper<UserProfile> createMapper() {
        return new FileTranscriptionMapper();
    }
}
