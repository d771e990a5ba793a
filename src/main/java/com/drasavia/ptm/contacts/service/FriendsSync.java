/*
 * Sync step with no remote work: performSync always returns 0, so each run stores 0 under the
 * per-account friends timestamp key.
 */
package com.drasavia.ptm.contacts.service;

import android.content.Context;

import com.drasavia.ptm.account.service.AccountPrefs;

public class FriendsSync extends SyncTask {

    @Override
    public long performSync(final Context context, final long lastSyncTime) throws Exception {
        return 0L;
    }

    @Override
    protected String timestampKey(final Context context) {
        return AccountPrefs.getImToken(context).concat("@").concat("sync_friends_timestamp");
    }
}
