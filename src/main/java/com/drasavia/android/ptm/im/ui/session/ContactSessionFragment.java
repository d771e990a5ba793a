/*
 * Shows the current account's stored sessions in the shared session list, with the list header
 * hidden and no left title bar action. Sessions are read from the record database and each is
 * converted for display, incoming messages reach the base list only when they pass the type check,
 * and tapping a row starts a separate settings screen instead of a chat.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.util.CollectionUtils;
import com.drasavia.android.util.Converter;
import com.drasavia.android.ptm.record.ChatRecordManager;
import com.drasavia.android.ptm.record.model.Conversation;
import com.drasavia.android.ptm.record.model.Session;
import com.drasavia.android.ptm.record.model.SessionDescription2;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.chat.ChatSettingsFragment;
import com.drasavia.android.ptm.im.ui.message.MessageFactory;
import com.drasavia.uibase.iosliketitlebar.TitleBarConfig;

import java.util.List;

/**
 * Session list that only takes messages of type 3;
 * opening a session shows its chat settings.
 */
public class ContactSessionFragment extends BaseSessionListFragment {

    /**
     * Runs the base setup first so the header view exists before it is hidden.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        view.findViewById(R.id.header).setVisibility(View.GONE);
    }

    /**
     * Left empty and without a super call, so no left title bar content is set here.
     */
    @Override
    public void onTitleBarLeft(ViewGroup root, TitleBarConfig titleBar) {
    }

    @Override
    public void onMessage(Conversation session, SessionDescription2 message) {
        if (3L == message.getType()) {
            super.onMessage(session, message);
        }
    }

    @Override
    protected List<SessionItem> loadSessions(Context context) {
        // Loads every stored session for currentAccountId, then maps each one to a list item with
        // MessageFactory.toSession; the Converter takes plain Object, so each input is cast back
        // to Session.
        final List<Session> sessions = ChatRecordManager.getInstance(context).getSessionDao()
                .querySessions(currentAccountId);
        return CollectionUtils.transform(sessions,
                new Converter() {
            @Override
            public Object convert(Object input) {
                return MessageFactory.toSession(context, (Session) input);
            }
        });
    }

    @Override
    protected void openSession(SessionDescription session) {
        Context context = getContext();
        // Starts the settings screen with request code 1 and an empty title, passing the tapped
        // session as the fragment's arguments.
        ShellActivity.startForResult(1, new ShellActivity.Config(context)
                .setTitle("")
                .setFragmentClass(ChatSettingsFragment.class)
                .setArguments(ChatSettingsFragment.newArguments(session))
        );
    }

    @Override
    protected SessionInfoConverter createConverter(Context context) {
        // The false flag is passed straight to SessionInfoConverter; its effect is decided there.
        SessionInfoConverter converter = new SessionInfoConverter(context, false);
        return converter;
    }

    @Override
    public boolean canMarkRead(SessionItem item) {
        // Returning false for every item keeps any row from being marked read in this list.
        return false;
    }

    @Override
    public boolean canSwipe(SessionItem item) {
        // Every row may be swiped, whatever its state.
        return true;
    }

}
