package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.model.ConversationRecord;

import org.dxw.db.AbstractCursorMapper;

public class SessionSettingMapper extends AbstractCursorMapper<ConversationRecord> {

    /**
     * owner and session_key are always written. The other columns are written only when set, so an
     * update leaves unset columns unchanged.
     */
    @Override
    public ContentValues toContentValues(ConversationRecord row) {
        ContentValues cv = new ContentValues();
        cv.put("owner", row.getOwnerToken());
        cv.put("session_key", row.getSubtitle());

        if (!TextUtils.isEmpty(row.getMutedFlag())) {
            cv.put("mute", row.getMutedFlag());
        }

        if (!TextUtils.isEmpty(row.getPinnedFlag())) {
            cv.put("banned_to_speak", row.getPinnedFlag());
        }

        // A negative value leaves topping_time untouched, while zero is still written.
        if (row.getLastActive() >= 0) {
            cv.put("topping_time", row.getLastActive());
        }

        if (!TextUtils.isEmpty(row.getDraft())) {
            cv.put("read_rule", row.getDraft());
        }

        if (!TextUtils.isEmpty(row.getPreview())) {
            cv.put("swipe_deletable", row.getPreview());
        }

        if (!TextUtils.isEmpty(row.getLastSender())) {
            cv.put("swipe_readable", row.getLastSender());
        }

        return cv;
    }

    /**
     * Setter names differ from column names, for example draft is stored in read_rule. Each pair
     * must match the one in toContentValues.
     */
    @Override
    public ConversationRecord fromCursor(Cursor cursor) {
        ConversationRecord model = new ConversationRecord(
                cursor.getString(cursor.getColumnIndex("owner")),
                cursor.getString(cursor.getColumnIndex("session_key"))
        );
        model.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));

        model.setMutedFlag(cursor.getString(cursor.getColumnIndex("mute")));

        model.setPinnedFlag(cursor.getString(cursor.getColumnIndex("banned_to_speak")));

        model.setLastActive(cursor.getLong(cursor.getColumnIndex("topping_time")));

        model.setDraft(cursor.getString(cursor.getColumnIndex("read_rule")));

        model.setPreview(cursor.getString(cursor.getColumnIndex("swipe_deletable")));

        model.setLastSender(cursor.getString(cursor.getColumnIndex("swipe_readable")));

        return model;
    }

}
