/*
 * A statement that can render itself as an SQL string.
 */
package com.drasavia.android.ptm.core;

public interface SqlStatement {

    public String toSql();
}
