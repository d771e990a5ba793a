/*
 * Shows and edits the settings of one single chat, given as a SessionDescription under the
 * argument key extra_session. Setup reads that argument, wires the profile and clear rows, then
 * loads the pin and mute rules from ContactBiz2 into the two switches. Toggling a switch writes
 * that rule back through ContactBiz2 and reverts the switch on failure. Clearing deletes the
 * session's stored messages and posts a ClearSessionEvent.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.im.R;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

/**
 * Settings of one single chat: the other user's profile, pin the chat, do not disturb and clear
 * the chat history. Pin and do-not-disturb are rules kept on the server for the session.
 */
public class SingleChatSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SessionDescription session;
    private CompoundButton toppingSwitch;
    private CompoundButton noNotificationSwitch;

    /**
     * The key must match the one initViews reads.
     */
    public static Bundle createArguments(SessionDescription session) {
        Bundle args = new Bundle();
        args.putParcelable("extra_session", session);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_chat_setting;
    }

    @Override
    protected void initViews(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // Lets the bundle unmarshal the SessionDescription parcelable with this app's classes.
            args.setClassLoader(getClass().getClassLoader());
            session = args.getParcelable("extra_session");
        }
        // Missing or unreadable arguments close the screen before any view is wired.
        if (session == null) {
            finishActivity();
            return;
        }
        toppingSwitch = view.findViewById(R.id.switch_topping);
        noNotificationSwitch = view.findViewById(R.id.switch_no_notification);
        view.findViewById(R.id.item_profile).setOnClickListener(this);
        view.findViewById(R.id.item_clear_chat).setOnClickListener(this);
        loadRules();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_profile) {
            ShellActivity.start(new ShellActivity.Config(v.getContext())
                    .setFragment(UserProfileFragment.class)
                    .setArguments(UserProfileFragment.newArguments(session.extra)));
        } else if (v.getId() == R.id.item_clear_chat) {
            // Deletes on the main thread that runs onClick, by session id and peer id, then tells
            // event bus subscribers.
            DaoFactory.getInstance(v.getContext()).getMessageDao().deleteSessionMessages(session.sessionId, session.peerId);
            EventBus.getDefault().post(new ClearSessionEvent(session));
            showToast(R.string.im_chat_cleared);
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean checked) {
        // Taken from the button now, so the background call does not need the fragment's context.
        final Context context = button.getContext();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Buttons are told apart by identity, so any button other than the pin switch sets
                // do not disturb.
                if (button == toppingSwitch) {
                    ContactBiz2.getInstance(context).setTopContact(checked, session.peerId);
                } else {
                    ContactBiz2.getInstance(context).setDoNotDisturb(checked, session.peerId);
                }
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception error) {
                // Uses setChecked rather than button.setChecked, so the revert does not fire this
                // listener and send the opposite request.
                if (error != null) {
                    handleException(error);
                    // The switch goes back to what the server still holds.
                    setChecked(button, !checked);
                }
            }
        });
    }

    /**
     * The switches listen only after the stored rules are shown.
     */
    private void loadRules() {
        final Context context = getContext();
        getLoadingHelper().execute(new Callable<ConversationRecord>() {
            @Override
            public ConversationRecord call() throws Exception {
                return ContactBiz2.getInstance(context).fetchMessageRules(session.peerId);
            }
        }, new AsyncCallback<ConversationRecord>() {
            @Override
            public void onComplete(ConversationRecord record, Exception error) {
                // On failure setChecked never runs, so the switches get no listener and toggling
                // them sends nothing.
                if (error != null) {
                    handleException(error);
                    return;
                }
                // A topping time above zero counts as pinned, and only a muted flag of exactly Y
                // counts as muted, so null means off.
                setChecked(toppingSwitch, record.getToppingTime() > 0);
                setChecked(noNotificationSwitch, "Y".equals(record.getMutedFlag()));
            }
        });
    }

    /**
     * The listener is cleared around the change so that showing a value never writes it back.
     * Reattaching here is also what first makes a switch listen.
     */
    private void setChecked(CompoundButton button, boolean checked) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }
}
