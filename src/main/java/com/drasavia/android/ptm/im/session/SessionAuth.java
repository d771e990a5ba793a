package com.drasavia.android.ptm.im.session;

import android.content.Context;

import com.drasavia.ptm.account.service.AccountPrefs;

/**
 * The token that authenticates IM packets: the IM token of the logged-in account.
 */
public class SessionAuth {

    public static String getAuthToken(Context context) {
        return AccountPrefs.getImToken(context);
    }
}
