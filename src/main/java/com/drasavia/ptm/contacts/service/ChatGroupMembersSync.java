/*
 * Incrementally syncs the member list of one chat group, identified by a session key. syncMembers
 * asks ChatGroupApi for changes since the stored timestamp and parses each entry into a user
 * record plus a group membership row. It then saves every pair through ChatGroupMemberDao. Unlike
 * the list syncs, a failed save does not throw: the old timestamp is returned, so the next run
 * refetches the same window. An empty response also keeps the old timestamp.
 */
package com.drasavia.ptm.contacts.service;

import android.content.Context;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ChatGroupMemberDao;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.api.ChatGroupApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGroupMembersSync extends SyncTask {

    /**
     * Holds the membership row and the user record parsed from one JSON entry, together with that
     * entry's raw status.
     */
    private static class GroupMember2 {
        Session chatMember;
        BaseRecord user;
        int status;

        public GroupMember2(final Session chatMember, final BaseRecord user, final int status) {
            this.chatMember = chatMember;
            this.user = user;
            this.status = status;
        }

        /**
         * Only status 1 counts as active; a status of 0 or 2, for example, makes the pair be saved
         * with the inactive flag set.
         */
        public boolean isInactive() {
            return status != 1;
        }
    }

    /**
     * Fixed per instance; it selects the group both in the API query and in the timestamp key.
     */
    private final String sessionKey;

    public ChatGroupMembersSync(final String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public long performSync(final Context context, final long lastSyncTime) throws Exception {
        return syncMembers(context, lastSyncTime);
    }

    @Override
    protected String timestampKey(final Context context) {
        // Each group gets its own timestamp, so syncing one group never moves another group's
        // position.
        return AccountPrefs.getImToken(context).concat("@").concat(sessionKey).concat("@").concat("sync_chat_group_members_timestamp");
    }

    private long syncMembers(final Context context, final long lastSyncTime) throws Exception {
        final String owner = AccountPrefs.getImToken(context);
        final ChatGroupMemberDao memberDao = DaoFactory.getInstance(context).getChatGroupMemberDao();
        final JSONObject syncResult = new ChatGroupApi().queryGroupMember(sessionKey, lastSyncTime);
        final long timestamp = syncResult.getLong("lastRequestTimestamp");
        final List<GroupMember2> members = parseMembers(owner, syncResult.getJSONArray("list"));
        // With no members returned, lastSyncTime is kept even though the response carried a new
        // timestamp.
        if (members.isEmpty()) {
            return lastSyncTime;
        }
        // A non-null result is treated as a failed save, which decides below whether the new
        // timestamp is kept.
        final Exception error = CollectionUtils.tryForEach(members, new Consumer<GroupMember2>() {
            @Override
            public void accept(final GroupMember2 member) throws Exception {
                // Each pair is written in a single DAO call, together with the inactive flag
                // derived from status.
                if (!memberDao.saveMembers(member.chatMember, member.user, member.isInactive())) {
                    throw new Exception("sync chat group member failed");
                }
            }
        });
        // Keep the old timestamp if any member failed to save.
        return (error == null ? timestamp : lastSyncTime);
    }


    private List<GroupMember2> parseMembers(final String owner, final JSONArray members) throws Exception {
        return CollectionUtils.collect(new JsonArrayIterable(members), new BiConsumer<List<GroupMember2>, JSONObject>() {
            @Override
            public void accept(final List<GroupMember2> list, final JSONObject memberInfo) throws Exception {
                // A JSON null avatar maps to null and a null userTags to 0; userToken, nick, role
                // and status are read with getters that throw when the key is absent, so a
                // malformed entry fails the whole parse.
                final String avatarString = memberInfo.isNull("avatar") ? null : memberInfo.getString("avatar");
                final long userTags = memberInfo.isNull("userTags") ? 0L : memberInfo.getLong("userTags");
                final BaseRecord user = new BaseRecord(owner, memberInfo.getString("userToken"), memberInfo.getString("nick"), avatarString, userTags);
                final String nicknameInGroup = !memberInfo.isNull("nickInGroup") ? memberInfo.getString("nickInGroup") : null;
                // status is stored on the membership row and also kept separately for isInactive.
                final Session member = new Session(owner, sessionKey, memberInfo.getString("userToken"), nicknameInGroup, memberInfo.getInt("role"), memberInfo.getInt("status"));
                final int status = memberInfo.getInt("status");
                list.add(new GroupMember2(member, user, status));
            }
        });
    }
}
