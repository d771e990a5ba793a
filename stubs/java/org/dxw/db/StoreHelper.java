/*
 * Stand-in for the in-house database library org.dxw.db (not available): written from its callers,
 * runs on android.database.sqlite.
 */
package org.dxw.db;

/**
 * {@link Database} under the name one DAO dialect takes in its constructor.
 */
public interface StoreHelper extends Database {
}
