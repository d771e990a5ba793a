/*
 * Maps NoticeRecord rows to and from a table keyed by owner and target, with an optional blocked
 * column.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.drasavia.android.ptm.data.model.NoticeRecord;

import org.dxw.db.AbstractCursorMapper;

public class BlockedUserMapper extends AbstractCursorMapper<NoticeRecord> {

    @Override
    public ContentValues toContentValues(NoticeRecord row) {
        ContentValues cv = new ContentValues();
        cv.put("owner", row.getOwner());
        cv.put("target", row.getTarget());

        // A null or empty flag leaves the blocked column out of the values. An update then keeps
        // the stored value, and an insert leaves the column to the table.
        if (!TextUtils.isEmpty(row.getFlag())) {
            cv.put("blocked", row.getFlag());
        }

        return cv;
    }

    @Override
    public NoticeRecord fromCursor(Cursor cursor) {
        NoticeRecord model = new NoticeRecord(
                cursor.getString(cursor.getColumnIndex("owner")),
                cursor.getString(cursor.getColumnIndex("target"))
        );

        // A NULL blocked column reads back as a null flag.
        model.setFlag(cursor.getString(cursor.getColumnIndex("blocked")));

        // _id goes into the row id field and is never written back by toContentValues.
        model.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));

        return model;
    }
    
}
