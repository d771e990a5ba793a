/*
 * Maps ConversationRecord per-session settings, keyed by owner and session_key, to and from a
 * table row. toContentValues writes only the settings that are set, so a partial record updates
 * just those columns. fromCursor reads every column back.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.model.ConversationRecord;

import org.dxw.db.AbstractCursorMapper;

public class SessionSettingMapper extends AbstractCursorMapper<ConversationRecord> {

    @Override
    public ContentValues toContentValues(ConversationRecord row) {
        ContentValues cv = new ContentValues();
        cv.put("owner", row.getOwnerToken());
        cv.put("session_key", row.getSessionKey());

        // Each string setting is skipped when null or empty, which leaves the stored column as it
        // was on update.
        if (!TextUtils.isEmpty(row.getMutedFlag())) {
            cv.put("mute", row.getMutedFlag());
        }

        if (!TextUtils.isEmpty(row.getBannedToSpeak())) {
            cv.put("banned_to_speak", row.getBannedToSpeak());
        }

        // Topping time is written when zero or more and left out when negative. Example: -1 is
        // skipped, and 0 is written as 0.
        if (row.getToppingTime() >= 0) {
            cv.put("topping_time", row.getToppingTime());
        }

        if (!TextUtils.isEmpty(row.getReadRule())) {
            cv.put("read_rule", row.getReadRule());
        }

        if (!TextUtils.isEmpty(row.getSwipeDeletable())) {
            cv.put("swipe_deletable", row.getSwipeDeletable());
        }

        if (!TextUtils.isEmpty(row.getSwipeReadable())) {
            cv.put("swipe_readable", row.getSwipeReadable());
        }

        return cv;
    }

    /**
     * Each column read here must match the one written in toContentValues.
     */
    @Override
    public ConversationRecord fromCursor(Cursor cursor) {
        ConversationRecord model = new ConversationRecord(
                cursor.getString(cursor.getColumnIndex("owner")),
                cursor.getString(cursor.getColumnIndex("session_key"))
        );
        // _id is read into rowId but never written by toContentValues.
        model.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));

        model.setMutedFlag(cursor.getString(cursor.getColumnIndex("mute")));

        model.setBannedToSpeak(cursor.getString(cursor.getColumnIndex("banned_to_speak")));

        // A NULL topping_time reads as 0, which toContentValues would then write back, since 0
        // passes its >= 0 check.
        model.setToppingTime(cursor.getLong(cursor.getColumnIndex("topping_time")));

        model.setReadRule(cursor.getString(cursor.getColumnIndex("read_rule")));

        model.setSwipeDeletable(cursor.getString(cursor.getColumnIndex("swipe_deletable")));

        model.setSwipeReadable(cursor.getString(cursor.getColumnIndex("swipe_readable")));

        return model;
    }

}
