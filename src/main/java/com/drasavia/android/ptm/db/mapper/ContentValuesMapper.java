package com.drasavia.android.ptm.db.mapper;

import android.content.ContentValues;

/**
 * Pass-through for callers that already hold ContentValues. It returns the same instance it was
 * given.
 */
public class ContentValuesMapper extends org.b.e.a_2<ContentValues> {
    @Override
    public ContentValues a(ContentValues object) {
        return object;
    }
}
