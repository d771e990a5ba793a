/*
 * Converts block records between BlockRecord objects and database rows: toContentValues builds the
 * column map for writes, and fromCursor reads owner, target, blocked and _id from the cursor's
 * current row.
 */
package com.drasavia.android.ptm.db.mapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import org.dxw.db.AbstractCursorMapper;

import com.drasavia.android.ptm.db.model.BlockRecord;

public class BlockMapper extends AbstractCursorMapper<BlockRecord> {

    public ContentValues toContentValues(BlockRecord object) {
        ContentValues values = new ContentValues();
        values.put("owner", object.getOwner());
        values.put("target", object.getTarget());
        // A null or empty blocked value is left out of the map, so a write made with it does not
        // touch that column.
        if(!TextUtils.isEmpty(object.getBlocked())) {
            values.put("blocked", object.getBlocked());
        }
        return values;
    }

    public BlockRecord fromCursor(Cursor cursor) {
        BlockRecord value = new BlockRecord(cursor.getString(cursor.getColumnIndex("owner")), cursor.getString(cursor.getColumnIndex("target")));
        value.setBlocked(cursor.getString(cursor.getColumnIndex("blocked")));
        // _id is only read back here and is never written by toContentValues.
        value.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        return value;
    }
}
