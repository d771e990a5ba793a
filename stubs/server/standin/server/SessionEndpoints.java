/*
 * Stand-in for the IM session endpoints of the app's HTTP API (zas/session/*).
 */
package standin.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the IM session REST calls (zas/session/*): creating a single session and pulling
 * the messages a user missed, page by page.
 */
public class SessionEndpoints {

    public static final int PAGE_SIZE = 50;

    private final Accounts accounts;
    private final ImStore store;

    public SessionEndpoints(Accounts accounts, ImStore store) {
        this.accounts = accounts;
        this.store = store;
    }

    public void register(ApiServer api) {
        api.register("zas/session/createSingleSession", call -> loggedIn(call, this::createSingleSession));
        // messages older than "from" (0: the newest), newest first
        api.register("zas/session/newDevicePullSession",
                call -> loggedIn(call, c -> ApiServer.Reply.ok(store.before(c.account.imToken, c.queryLong("from"), PAGE_SIZE))));
        // messages after "from", oldest first
        api.register("zas/session/pullSessionByMsgId",
                call -> loggedIn(call, c -> ApiServer.Reply.ok(store.after(c.account.imToken, c.queryLong("from"), PAGE_SIZE))));
        // messages up to "from" changed after "modifyFrom"
        api.register("zas/session/pullSessionByTime",
                call -> loggedIn(call, c -> ApiServer.Reply.ok(store.modified(c.account.imToken, c.queryLong("from"), c.queryLong("modifyFrom"), PAGE_SIZE))));
    }

    private static ApiServer.Reply loggedIn(ApiServer.Call call, ApiServer.Endpoint endpoint) throws Exception {
        return call.account == null ? ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录") : endpoint.handle(call);
    }

    /**
     * {recieveUserToken} gives the single session of the caller and that user.
     */
    private ApiServer.Reply createSingleSession(ApiServer.Call call) {
        String peer = ImServer.string(call.json(), "recieveUserToken");
        if (peer == null || accounts.byImToken(peer) == null) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "用户不存在");
        }
        ImStore.Session session = store.singleSession(call.account.imToken, peer);
        JsonObject data = new JsonObject();
        data.addProperty("sessionKey", session.key);
        data.addProperty("sessionTags", session.tags);
        data.addProperty("chatType", session.chatType);
        data.addProperty("receiveUserToken", peer);
        return ApiServer.Reply.ok(data);
    }
}
