/*
 * Opens a session search result. With exactly one matching message, it jumps into the session at
 * that message. Otherwise it loads the session's stranger info through Glide while a progress
 * dialog shows. On success, it opens a GlobalSearchFragment limited to StrangerSearchFactory and
 * scoped to that session. An error goes to the app's exception handler.
 */
package com.drasavia.android.ptm.im.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncTaskRunner;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SearchResultClickHandler {

    public void handleClick(final Context context, final SearchResult item) {
        // The cast requires a SessionSearchResult, which is the only type the router sends here;
        // any other type throws ClassCastException.
        final SessionSearchResult sessionResult = (SessionSearchResult) item;
        if (sessionResult.matchCount == 1) {
            AppDelegateProxy.from(context).joinSessionAtMessage(context, sessionResult.session, sessionResult.sessionId);
        } else {
            final com.bumptech.glide.request.FutureTarget future = StrangerActions.fetch(Glide.with(context), new SessionStrangerParams(sessionResult.session));
            final ProgressHelper progressHelper = new ProgressHelper(context);
            progressHelper.showProgress(context.getString(ImResources.StringRes.loading), false);
            new AsyncTaskRunner().execute(new Callable<SessionStrangerInfo>() {
                @Override
                public SessionStrangerInfo call() throws Exception {
                    return loadStrangerInfo();
                }

                private SessionStrangerInfo loadStrangerInfo() throws Exception {
                    // Blocks the background thread for at most 30 seconds; a timeout throws
                    // TimeoutException, which reaches onComplete as ex.
                    return (SessionStrangerInfo) future.get(30, TimeUnit.SECONDS);
                }
            }, new AsyncCallback<SessionStrangerInfo>() {
                @Override
                public void onComplete(SessionStrangerInfo result, Exception ex) {
                    progressHelper.hideProgress();
                    // Errors go to the app's exception handler. A null result with no error only
                    // closes the progress dialog.
                    if (ex != null) {
                        AppDelegateProxy.from(context).getExceptionHandler().handleException(ex);
                    } else if (result != null) {
                        launchSearchPage(result, sessionResult, context);
                    }
                    // The Glide request is cleared after every outcome: result, error or null.
                    Glide.with(context.getApplicationContext()).clear(future);
                }

            });

        }
    }

    /**
     * The follow-up search is expanded and ungrouped, returns 20 results for the original keyword,
     * is restricted to this session and marked as a stranger search, and is titled from the loaded
     * info.
     */
    private void launchSearchPage(SessionStrangerInfo info, SessionSearchResult sessionResult, Context context) {
        SearchParameters parameters = new SearchParameters();
        parameters.setSessionSearch(true);
        parameters.setLimit(20);
        parameters.setGrouped(false);
        parameters.setExpanded(true);
        parameters.setKeyword(sessionResult.getQuery());
        parameters.setSession(sessionResult.session);
        parameters.setStrangerSearch(true);
        parameters.setDisplayName(getDisplayName(info));
        Bundle args = GlobalSearchFragment.createArguments(Collections.<Class<? extends SearchComponent>>singletonList(StrangerSearchFactory.class), parameters);
        ShellActivity.start(new ShellActivity.Config(context)
                .setFragment(GlobalSearchFragment.class)
                .setArguments(args)
        );
    }

    private String getDisplayName(SessionStrangerInfo info) {
        // Uses the nickname unless it is null or empty, then falls back to the name.
        return TextUtils.isEmpty(info.getNickName()) ? info.getName() : info.getNickName();
    }
}
