/*
 * Identity mapper that hands ContentValues straight to the database layer; fromCursor is not
 * overridden here.
 */
package com.drasavia.android.ptm.data.mapper;

import android.content.ContentValues;

import org.dxw.db.AbstractCursorMapper;

public class ContentValuesMapper extends AbstractCursorMapper<ContentValues> {

    @Override
    public ContentValues toContentValues(ContentValues contentValues) {
        return contentValues;
    }
}
