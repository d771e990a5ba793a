/*
 * Pulls chat groups changed since the last sync and writes them into the chat group table.
 * performSync calls ChatGroupApi with the stored timestamp and maps each entry of the list array
 * to a ChatGroup owned by the current IM token. It saves the groups in batches and returns the
 * server's lastRequestTimestamp for SyncTask to store. Any failed save throws, so the timestamp is
 * not advanced.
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
import com.drasavia.ptm.contacts.api.ChatGroupApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGroupsSync extends SyncTask {

    @Override
    public long performSync(final Context context, final long lastSyncTime) throws Exception {
        final JSONObject result = new ChatGroupApi().queryGroup(lastSyncTime);
        final JSONArray chatGroups = result.getJSONArray("list");
        final long timestamp = result.getLong("lastRequestTimestamp");
        final String owner = AccountPrefs.getImToken(context);
        final ChatGroupDataSource dataSource = DaoFactory.getInstance(context).getChatGroupDao();
        // Saves in batches of 50 while parsing; the remainder is saved afterwards.
        final List<ChatGroup> chatGroupList = CollectionUtils.fold(new ArrayList<ChatGroup>(), new JsonArrayIterable(chatGroups), new BiConsumer<ArrayList<ChatGroup>, JSONObject>() {
            @Override
            public void accept(ArrayList<ChatGroup> acc, JSONObject element) throws Exception {
                // Kind 1 separates these rows from the kind 2 rows of ChatClassSync; the name is
                // read from name rather than sessionName, and userInChatStatus defaults to 1.
                final ChatGroup chatGroup = new ChatGroup(owner, element.getString("sessionKey"), element.getString("name"), element.optString("avatar"), 1, element.optInt("userInChatStatus", 1));
                acc.add(chatGroup);
                if (acc.size() == 50) {
                    // clearTable is false, so existing rows are not cleared before each batch is
                    // written.
                    saveChatGroups(dataSource, acc, false);
                    acc.clear();
                }
            }
        });
        // Worked example: 75 entries give one save of 50 inside the fold, then 25 here.
        saveChatGroups(dataSource, chatGroupList, false);
        return timestamp;
    }

    @Override
    protected String timestampKey(final Context context) {
        // Prefixed with the IM token so each account keeps its own chat group timestamp.
        return AccountPrefs.getImToken(context).concat("@").concat("sync_chat_groups_timestamp");
    }

    private void saveChatGroups(final ChatGroupDataSource dataSource, final List<ChatGroup> chatGroups, final boolean clearTable) throws Exception {
        final boolean result = dataSource.saveChatGroups(chatGroups, clearTable);
        // Turning a false DAO result into an exception stops performSync before the new timestamp
        // can be stored.
        if (!result) {
            throw new Exception("sync chat groups failed");
        }
        Log.i("SyncData", "sync " + chatGroups.size() + " chat groups");
    }
}
