/*
 * Fetches the subscriptions changed since the given timestamp and stores each one locally as a
 * chat group. For every subscription it also saves stranger session and notice settings and posts
 * a SubscriberChangedEvent. Groups are collected in an accumulator list during the fold and
 * written to the chat-group DAO in batches of 100. Any rows still in the list after the fold are
 * written at the end, and the server's lastRequestTimestamp is returned.
 */
package com.drasavia.ptm.contacts.service;

import android.content.Context;
import android.util.Log;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ChatGroupDataSource;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.api.SessionApi;
import com.drasavia.ptm.contacts.biz.event.SubscriberChangedEvent;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.StrangerNoticeParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriberSyncService extends SyncTask{

    @Override
    public long performSync(Context context, long timestamp) throws Exception {
        JSONObject json = new SessionApi().fetchSubscriptions(timestamp);
        // Read before any parsing or saving, and returned unchanged as the result of performSync.
        final long requestTimestamp = json.getLong("lastRequestTimestamp");
        JSONArray subscriptions = json.getJSONArray("subscriptionDTOs");
        final String imToken = AccountPrefs.getImToken(context);
        ChatGroupDataSource dao = DaoFactory.getInstance(context).getChatGroupDao();
        // Accumulator shared with the fold callback, which flushes and clears it each time it
        // reaches 100 entries.
        ArrayList<ChatGroup> intermediateGroups = new ArrayList<>();
        // the groups left over after the last full batch are saved here
        saveSubscribers(dao, CollectionUtils.fold(intermediateGroups, new JsonArrayIterable(subscriptions), new BiConsumer<ArrayList<ChatGroup>, JSONObject>() {
            @Override
            public void accept(ArrayList<ChatGroup> groups, JSONObject subscription) throws Exception {

                // When userInChatStatus is missing it defaults to 1, and a missing avatar becomes
                // optString's default.
                groups.add(new ChatGroup(imToken, subscription.getString("sessionKey"), subscription.getString("sessionName"),
                        subscription.optString("avatar"), 3, subscription.optInt("userInChatStatus", 1)));
                //保存会话设置添加订阅号陌生人
                SessionStrangerParams sessionParams = new SessionStrangerParams(imToken,subscription.getString("sessionKey"),2,null, 32L);
                StrangerActions.save(context, sessionParams);
                //通知设置
                StrangerNoticeParams params = new StrangerNoticeParams(imToken,subscription.getString("sessionKey"),2, 1073741856L,"0");
                StrangerActions.save(context, params);

                EventBus.getDefault().post(new SubscriberChangedEvent(subscription.getString("sessionKey")));
                // Equality works because the list is cleared right after each flush. For example,
                // 250 subscriptions give two batches of 100 here and 50 left for the final save.
                if (groups.size() == 100){ //insert by batch
                    // A failed batch throws out of the fold and aborts the sync, after the
                    // stranger settings and events for those items have already been saved and
                    // posted.
                    saveSubscribers(dao, groups, false);
                    groups.clear();
                }
            }
        }), false);

        return requestTimestamp;
    }

    @Override
    protected String timestampKey(Context context) {
        // The key is prefixed with the IM token, so each account keeps its own sync timestamp.
        return AccountPrefs.getImToken(context).concat("@").concat("sync_subscriber_number_timestamp");
    }

    private void saveSubscribers(ChatGroupDataSource dao, List<ChatGroup> subscribers, boolean overwrite) throws Exception{
        // A false return becomes an exception, so a failed save makes performSync fail instead of
        // returning a timestamp.
        if (dao.saveChatGroups(subscribers, overwrite))
            Log.i("SyncData", "sync "+subscribers.size()+" subscriber numbers");
        else
            throw new Exception("sync subscriber numbers failed");

    }

}
