package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.ptm.core.DaoFactory;

import java.util.List;

/**
 * The subscriber-number sessions (session tags 3), which the main list leaves out and opens here
 * from its subscriber-number row.
 */
public class FilteredSessionFragment extends SessionListFragment {

    @Override
    protected List<SessionItem> loadSessions(Context context, String source) {
        return CollectionUtils.map(DaoFactory.getInstance(context).getSessionDao().getContactsOf(accountId), createMapper(context));
    }
}
