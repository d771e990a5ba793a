/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of a batch that {@link Database} runs inside a transaction.
 */
public interface DbOperation {
    /** Runs the step; an exception rolls the whole batch back. */
    void run(SQLiteDatabase db);
}
