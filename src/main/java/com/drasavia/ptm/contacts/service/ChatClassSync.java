/*
 * Pulls team chats changed since the last sync and writes them into the chat group table.
 * performSync calls ChatClassApi with the stored timestamp and maps each JSON entry to a ChatGroup
 * owned by the current IM token. It saves the groups in batches and returns the server's
 * lastRequestTimestamp for SyncTask to store. A failed save throws, so the stored timestamp is not
 * advanced and the next run asks for the same window.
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
import com.drasavia.ptm.contacts.api.ChatClassApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatClassSync extends SyncTask {

    @Override
    public long performSync(final Context context, final long lastSyncTime) throws Exception {
        final JSONObject result = new ChatClassApi().queryTeam(lastSyncTime);
        final JSONArray info = result.getJSONArray("teamChats");
        final long timestamp = result.getLong("lastRequestTimestamp");
        final String owner = AccountPrefs.getImToken(context);
        final ChatGroupDataSource dataSource = DaoFactory.getInstance(context).getChatGroupDao();
        // Saves in batches of 50 while parsing; the remainder is saved afterwards.
        final List<ChatGroup> chatGroups = CollectionUtils.fold(new ArrayList<ChatGroup>(), new JsonArrayIterable(info), new BiConsumer<ArrayList<ChatGroup>, JSONObject>() {
            @Override
            public void accept(ArrayList<ChatGroup> acc, JSONObject element) throws Exception {
                // Kind 2 separates these rows from the kind 1 rows written by ChatGroupsSync; a
                // missing avatar becomes an empty string via optString, and a missing
                // userInChatStatus defaults to 1.
                final ChatGroup chatGroup = new ChatGroup(owner, element.getString("sessionKey"), element.getString("sessionName"), element.optString("avatar"), 2, element.optInt("userInChatStatus", 1));
                acc.add(chatGroup);
                if (acc.size() == 50) {
                    // clearTable is false, so rows already in the table are not cleared before
                    // each batch is written.
                    saveChatClasses(dataSource, acc, false);
                    acc.clear();
                }
            }
        });
        // Worked example: 120 entries give saves of 50 and 50 inside the fold, then 20 here; with
        // 0 entries an empty list is passed to the DAO.
        saveChatClasses(dataSource, chatGroups, false);
        return timestamp;
    }

    @Override
    protected String timestampKey(final Context context) {
        // Scoped per account by prefixing the IM token, so each signed-in user keeps a separate
        // team chat timestamp.
        return AccountPrefs.getImToken(context).concat("@").concat("sync_chat_class_timestamp");
    }

    private void saveChatClasses(final ChatGroupDataSource dataSource, final List<ChatGroup> chatGroups, final boolean clearTable) throws Exception {
        final boolean result = dataSource.saveChatGroups(chatGroups, clearTable);
        // A false result from the DAO becomes an exception, which aborts performSync before its
        // timestamp reaches SyncTask.
        if (!result) {
            throw new Exception("sync chat class failed");
        }
        Log.i("SyncData", "sync " + chatGroups.size() + " chat groups");
    }

}
