package com.drasavia.android.ptm.base.lifecycle;

/**
 * Passed on with a notification that is handled while the front activity exits; no caller reads
 * a member of it.
 */
public interface ExitCallback {
}
