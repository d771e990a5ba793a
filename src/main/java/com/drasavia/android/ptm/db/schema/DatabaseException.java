/*
 * Checked exception that carries only a message describing a database failure.
 */
package com.drasavia.android.ptm.db.schema;

public class DatabaseException extends Exception {
    public DatabaseException(String msg) {
        super(msg);
    }
}
