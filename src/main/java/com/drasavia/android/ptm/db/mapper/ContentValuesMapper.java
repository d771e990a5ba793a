/*
 * Pass-through mapper for callers that already hold a ContentValues map; it returns the same
 * instance.
 */
package com.drasavia.android.ptm.db.mapper;

import android.content.ContentValues;

import org.dxw.db.AbstractCursorMapper;

public class ContentValuesMapper extends AbstractCursorMapper<ContentValues> {
    @Override
    public ContentValues toContentValues(ContentValues values) {
        return values;
    }
}
