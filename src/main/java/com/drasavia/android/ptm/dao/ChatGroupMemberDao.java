/*
 * Stores group member rows in tbl_chat_group_members and looks members up through the
 * v_chat_group_members view. saveMembers gathers its operations into one list and hands them to
 * the executor in a single call. findSession returns one member row for an owner, session and
 * member token.
 */
package com.drasavia.android.ptm.dao;

import com.drasavia.android.ptm.data.mapper.GroupMemberMapper;
import com.drasavia.android.ptm.data.mapper.UserBriefMapper;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.Session;

import org.dxw.db.BaseDao;
import org.dxw.db.Converter;
import org.dxw.db.DeleteOperation;
import org.dxw.db.InsertOperation;
import org.dxw.db.Operation;
import org.dxw.db.Query;
import org.dxw.db.StoreHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberDao extends BaseDao<Session> {
    public ChatGroupMemberDao(StoreHelper storeHelper) {
        super(storeHelper);
    }

    @Override
    public Converter<Session> getConverter() {
        return new GroupMemberMapper();
    }

    /**
     * A forced call deletes the member row matched by session key and target user token. A normal
     * call inserts the session instead. Either way, the user's brief record is inserted into
     * tbl_users afterwards.
     */
    public boolean saveMembers(Session session, BaseRecord baseRecord, boolean forced) {
        List<Operation> operations = new ArrayList<>();
        if (forced) {
            Query query = Query.from("tbl_chat_group_members")
                    .where("session_key", session.getSessionKey()).where("user_token", session.getTargetUserToken());
            operations.add(new DeleteOperation(query));
        } else {
            operations.add(new InsertOperation<>("tbl_chat_group_members", session, getConverter()));
        }
        operations.add(new InsertOperation<>("tbl_users", baseRecord, new UserBriefMapper()));
        return getExecutor().execute(operations);
    }

    public Session findSession(String owner, String sessionKey, String memberToken) {
        // No status condition is used here, so members of any status can be returned.
        Query query = Query.from("v_chat_group_members")
                .where("owner", owner).where("session_key", sessionKey)
                .where("member_token", memberToken);
        return (Session) getExecutor().queryOne(query, new GroupMemberMapper());
    }

    @Override
    protected String getTableName() {
        return "tbl_chat_group_members";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }
}
