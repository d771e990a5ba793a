/*
 * IntentService that runs contact-related sync tasks, chosen by the intent action. The static
 * start methods build an intent with the action, plus an optional argument bundle, and start the
 * service. Starting errors are reported through the account info. onHandleIntent, which
 * IntentService runs on its worker thread one intent at a time, maps each action to a new SyncTask
 * and runs it.
 */
package com.drasavia.ptm.contacts.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drasavia.android.ptm.base.AppDelegateProxy;

public class SyncContactsService extends IntentService {

    private static final String ACTION_SYNC_FRIENDS = "com.drasavia.ptm.action.SYNC_FRIENDS";

    private static final String ACTION_SYNC_CHAT_GROUPS = "com.drasavia.ptm.action.SYNC_CHAT_GROUPS";

    private static final String ACTION_SYNC_CHAT_CLASS = "com.drasavia.ptm.action.SYNC_CHAT_CLASS";

    private static final String ACTION_SYNC_CHAT_MEMBERS = "com.drasavia.ptm.action.SYNC_CHAT_GROUP_MEMBERS";

    private static final String ACTION_SYNC_RULE_CONFIGS = "com.drasavia.ptm.action.SYNC_RULE_CONFIGS";

    private static final String ACTION_SYNC_REMARKS = "com.drasavia.ptm.action.SYNC_REMARKS";

    private static final String ACTION_SYNC_SUBSCRIBER_NUMBERS = "com.drasavia.ptm.action.SYNC_SUBSCRIBER_NUMBERS";

    /**
     * Key of the Bundle extra that carries per-action arguments; only the members sync action uses
     * it.
     */
    private static final String EXTRA_ARGUMENTS = "extra_arguments";

    /**
     * Key inside the argument bundle that holds the group's session key.
     */
    private static final String SESSION_KEY = "session_key";

    public static void startFriendsSync(final Context context) {
        startAction(context, ACTION_SYNC_FRIENDS, null, true);
    }

    public static void startChatGroupsSync(final Context context) {
        startAction(context, ACTION_SYNC_CHAT_GROUPS, null, true);
    }

    /**
     * The session key travels in the argument bundle and is read back in onHandleIntent to build
     * ChatGroupMembersSync.
     */
    public static void startChatGroupMembersSync(final Context context, final String sessionKey) {
        final Bundle args = new Bundle();
        args.putString(SESSION_KEY, sessionKey);
        startAction(context, ACTION_SYNC_CHAT_MEMBERS, args, true);
    }

    public static void startChatClassSync(final Context context) {
        startAction(context, ACTION_SYNC_CHAT_CLASS, null, true);
    }

    public static void startSubscriberNumbersSync(final Context context) {
        startAction(context, ACTION_SYNC_SUBSCRIBER_NUMBERS, null, true);
    }

    /**
     * When sync is false, nothing is started; every start method shown passes true.
     */
    private static void startAction(final Context context, final String action, final Bundle args, final boolean sync) {
        if (sync) {
            try {
                final Intent Intent = new Intent(context, SyncContactsService.class);
                Intent.setAction(action);
                if (args != null) {
                    Intent.putExtra(EXTRA_ARGUMENTS, args);
                }
                context.startService(Intent);
            } catch (Exception e) {
                // A failure to start the service is reported rather than thrown, so callers never
                // see an exception from the start methods.
                AppDelegateProxy.from(context).getAccountInfo().report(e);
            }
        }
    }


    public SyncContactsService() {
        super("SyncContactService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action;
        // A null intent yields a null action, which matches no branch, so nothing runs.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (ACTION_SYNC_FRIENDS.equals(action)) {
            new FriendsSync().run(this, intent);
        } else if (ACTION_SYNC_CHAT_GROUPS.equals(action)) {
            new ChatGroupsSync().run(this, intent);
        } else if (ACTION_SYNC_CHAT_CLASS.equals(action)) {
            new ChatClassSync().run(this, intent);
        } else if (ACTION_SYNC_CHAT_MEMBERS.equals(action)) {
            // Expects the argument bundle that startChatGroupMembersSync attaches; an intent
            // without it would make getBundleExtra return null here.
            String sessionKey = intent.getBundleExtra(EXTRA_ARGUMENTS).getString(SESSION_KEY);
            new ChatGroupMembersSync(sessionKey).run(this, intent);
        } else if (ACTION_SYNC_RULE_CONFIGS.equals(action)) {
            new RuleConfigsSync().run(this, intent);
        } else if (ACTION_SYNC_REMARKS.equals(action)) {
            new RemarksSync().run(this, intent);
        }
        // A separate check from the chain above; only this action matches it, and it runs
        // SubscriberSyncService with the same context and intent.
        if (ACTION_SYNC_SUBSCRIBER_NUMBERS.equals(action)) {
            new SubscriberSyncService().run(this, intent);
        }
    }

}
