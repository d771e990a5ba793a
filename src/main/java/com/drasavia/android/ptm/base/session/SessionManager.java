package com.drasavia.android.ptm.base.session;

/**
 * Gives the current session.
 */
public interface SessionManager {
    Session getSession();
}
