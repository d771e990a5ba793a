/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * Base class for a row mapper under one of the names the callers use; see {@link RowMapper}.
 */
public abstract class SimpleMapper<T> implements EntityMapper<T> {
}
