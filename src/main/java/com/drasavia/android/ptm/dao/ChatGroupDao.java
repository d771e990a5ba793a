/*
 * Reads and writes chat groups in tbl_chat_group, their members through the v_chat_group_members
 * view, and each user's session settings in tbl_user_session_config. Each method builds a Query
 * whose conditions are mostly owner token and session key, then passes it to getExecutor() with a
 * mapper. GroupMapper handles groups, GroupMemberMapper handles members, SessionSettingMapper
 * handles settings, and ContentValuesMapper handles raw column updates. Group lists come from the
 * v_chat_groups view, restricted to status 1. Single lookups and type updates go through
 * getTableName instead. No state is kept between calls.
 */
package com.drasavia.android.ptm.dao;

import android.content.ContentValues;

import com.drasavia.android.ptm.data.mapper.ContentValuesMapper;
import com.drasavia.android.ptm.data.mapper.GroupMapper;
import com.drasavia.android.ptm.data.mapper.GroupMemberMapper;
import com.drasavia.android.ptm.data.mapper.SessionSettingMapper;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.android.ptm.util.StringUtils;

import org.dxw.db.BaseDao;
import org.dxw.db.Converter;
import org.dxw.db.DeleteOperation;
import org.dxw.db.InsertOperation;
import org.dxw.db.Operation;
import org.dxw.db.Query;
import org.dxw.db.StoreHelper;
import org.dxw.db.UpdateOperation;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupDao extends BaseDao<ChatGroup> implements ChatGroupDataSource {
    public ChatGroupDao(StoreHelper storeHelper) {
        super(storeHelper);
    }

    @Override
    public Converter<ChatGroup> getConverter() {
        // A new GroupMapper is built on each call, so callers that need one converter across a
        // loop fetch it once, as saveChatGroups does.
        return new GroupMapper();
    }

    /**
     * 获取指定会话的详细记录（只返回正常的记录）
     *
     * @param owner   拥有者Token
     * @param session 会话key
     * @return 群成员记录
     */
    @Override
    public List<Session> queryGroupMembers(String owner, String session) {
        // The only select column is the text DISTINCT *, which asks for distinct rows from the
        // view. The status value is passed as the string "1".
        Query query = Query.from("v_chat_group_members")
                .select(new String[]{"DISTINCT *"}).where("owner", owner).where("session_key", session)
                .where("status", "1");
        return getExecutor().queryList(query, new GroupMemberMapper());
    }

    /**
     * 获取指定会话指定成员Token的成员记录（只返回正常的记录）
     *
     * @param owner   拥有者Token
     * @param session 会话key
     * @param tokens  群成员
     * @return 群成员记录
     */
    @Override
    public List<Session> queryGroupMembersByTokens(String owner, String session, List<String> tokens) {
        // An empty token list becomes an empty array. The array goes through StringUtils.quoteAll,
        // and its result is the value matched against member_token. Unlike queryGroupMembers, this
        // query selects without DISTINCT.
        String[] _in = tokens.toArray(new String[0]);
        Query query = Query.from("v_chat_group_members")
                .where("owner", owner).where("session_key", session)
                .where("status", "1")
                .where("member_token", StringUtils.quoteAll(_in));
        return getExecutor().queryList(query, new GroupMemberMapper());
    }

    /**
     * 根据会话KEY获取群的详细信息
     *
     * @param owner   拥有者Token
     * @param session SessionKey
     * @return 群详细消息
     */
    @Override
    public ChatGroup queryChatGroup(String owner, String session) {
        // This reads the table named by getTableName and has no status condition, unlike
        // queryChatGroups and searchGroups, which read v_chat_groups with status 1.
        Query query = Query.from(getTableName())
                .where("owner", owner).where("session_key", session);
        return getExecutor().queryOne(query, getConverter());
    }

    /**
     * 保存用户的会话配置
     *
     * @param session 配置信息
     * @return 保存结果
     */
    @Override
    public boolean saveSessionConfig(ConversationRecord session) {
        // The update row is matched using the record's owner token as owner and its session key as
        // session key. Those two fields must therefore carry the owner token and session key. Both
        // operations go to the executor in one call, with the insert first.
        InsertOperation insert = new InsertOperation<>("tbl_user_session_config", session, new SessionSettingMapper());
        // The update reuses the same record and mapper type as the insert, so both operations
        // write the same column values.
        UpdateOperation update = new UpdateOperation<>(Query.from("tbl_user_session_config")
                .where("owner", session.getOwnerToken()).where("session_key", session.getSessionKey()), session, new SessionSettingMapper());
        return getExecutor().execute(insert, update);
    }

    /**
     * 获取用户的会话配置
     *
     * @param owner      拥有者Token
     * @param sessionKey SessionKey
     * @return 会话配置
     */
    @Override
    public ConversationRecord findConversation(String owner, String sessionKey) {
        // This reads the same table and the same two key columns that saveSessionConfig writes.
        Query query = Query.from("tbl_user_session_config")
                .where("owner", owner).where("session_key", sessionKey);
        return getExecutor().queryOne(query, new SessionSettingMapper());
    }

    /**
     * 保存群信息
     *
     * @param groups 群信息
     * @param forced 为true时按会话Key删除这些群，否则插入这些群
     * @return 保存结果
     */
    @Override
    public boolean saveChatGroups(List<ChatGroup> groups, boolean forced) {
        // The forced branch deletes by session_key alone, with no owner condition. Every owner's
        // copy of the group is removed.
        List<Operation> operations = new ArrayList<>(groups.size());
        if (forced) {
            for (ChatGroup group : groups) {
                Query query = Query.from("tbl_chat_group")
                        .where("session_key", group.getSessionKey());
                operations.add(new DeleteOperation(query));
            }
        } else {
            // The converter is fetched once so that every insert in the loop shares one
            // GroupMapper.
            Converter<ChatGroup> converter = getConverter();
            for (ChatGroup group : groups) {
                operations.add(new InsertOperation<>("tbl_chat_group", group, converter));
            }
        }
        return getExecutor().execute(operations);
    }

    @Override
    public void deleteChatGroup(String owner, String sessionKey) {
        // This delete matches both owner and session key, so it removes only one owner's row.
        Query query = Query.from("tbl_chat_group")
                .where("owner", owner).where("session_key", sessionKey);
        getExecutor().delete(query);
    }

    @Override
    public List<ChatGroup> queryChatGroups(String owner, int type) {
        // Status and type are compared as strings. For example, type 2 matches the value "2".
        Query query = Query.from("v_chat_groups")
                .where("owner", owner).where("status", String.valueOf(1))
                .where("type", String.valueOf(type));
        return getExecutor().queryList(query, getConverter());
    }

    @Override
    public List<ChatGroup> searchGroups(String owner, String keyword, int type, int limits) {
        Query query = Query.from("v_chat_groups")
                .where("owner", owner).where("status", String.valueOf(1))
                .like(new String[]{"name"}, new String[]{keyword});
        // 未指定类型时排除类型3的群
        if (type > 0) {
            // Any type of 1 or more narrows the search to exactly that type.
            query = query.where("type", String.valueOf(type));
        } else {
            query = query.whereNot("type", String.valueOf(3));
        }
        // The limit is applied in memory after the full matching list is loaded.
        List<ChatGroup> groups = getExecutor().queryList(query, getConverter(), true);
        // With 25 matches and limits 10, the first 10 are copied into a new list. Because of the
        // copy, the result is not a subList view backed by the larger list. A limits of zero or
        // less returns every match.
        if (limits > 0 && groups.size() > limits) {
            return new ArrayList<>(groups.subList(0, limits));
        }
        return groups;
    }

    @Override
    public boolean updateUserState(String sessionKey, int newType) {
        // The match is on session_key alone. The result is true when the executor reports at least
        // one updated row.
        Query query = Query.from(getTableName()).where("session_key", sessionKey);
        ContentValues values = new ContentValues();
        values.put("type", newType);
        return getExecutor().update(query, values, new ContentValuesMapper()) > 0;
    }

    @Override
    protected String getTableName() {
        // Only queryChatGroup and updateUserState read this name. The other methods spell
        // "tbl_chat_group" directly.
        return "tbl_chat_group";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }
}
