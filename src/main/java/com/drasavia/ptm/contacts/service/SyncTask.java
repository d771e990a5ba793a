/*
 * Base for the incremental syncs: each subclass fetches changes since a stored timestamp and
 * returns the next one. run wraps sync and reports any exception instead of throwing. sync reads
 * the last timestamp from the sync_data preferences, calls performSync, and stores its result
 * under the subclass's key.
 */
package com.drasavia.ptm.contacts.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.PreferenceHelper;

public abstract class SyncTask {

    /**
     * The intent is not used here; errors are reported through the account info and swallowed.
     */
    public void run(final Context context, final Intent intent) {
        try {
            sync(context);
        } catch (Exception e) {
            AppDelegateProxy.from(context).getAccountInfo().report(e);
        }
    }

    protected long getLastTimestamp(final Context context) {
        // Defaults to 0 when no timestamp has been stored for this key, so the first run asks for
        // everything since 0.
        return PreferenceHelper.get(context, "sync_data").getLong(timestampKey(context), 0L);
    }

    protected void saveLastTimestamp(final Context context, final long lastSyncTime) {
        PreferenceHelper.get(context, "sync_data").putLong(timestampKey(context), lastSyncTime);
    }

    // Syncs from the stored timestamp and stores the timestamp the sync returns.
    public void sync(final Context context) throws Exception {
        final long startTime = System.currentTimeMillis();
        // If performSync throws, saveLastTimestamp is skipped and the old timestamp stays stored
        // for the next run.
        saveLastTimestamp(context, performSync(context, getLastTimestamp(context)));
        final long endTime = System.currentTimeMillis();
        Log.i("SyncData", getClass().getName() + " sync use " + ((endTime - startTime) / 1000f) + " seconds");
    }

    public abstract long performSync(final Context context, final long lastSyncTime) throws Exception;

    protected abstract String timestampKey(final Context context);
}
