/*
 * Gives React Native the instant-messaging data stored on the device: paged message lists by
 * content type or by session, read marking for sessions and messages, and session display info.
 * Each call is scoped to the current IM token from AccountPrefs. Lists return as JSON array
 * strings and session info as a native map. Numeric arguments arrive as strings and are parsed
 * here, and parse failures reject the promise.
 */
package com.drasavia.android.ptm.rnmodules;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RNIMModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext context;

    public RNIMModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "RNIMModule";
    }

    @ReactMethod
    public void resolveAppNoticeMessages(String lastMessageTime, String limit, Promise promise) {
        // The three list calls differ only in the content type code they pass to resolveMessages,
        // which parses lastMessageTime and limit.
        resolveMessages(13, lastMessageTime, limit, promise);
    }

    @ReactMethod
    public void resolvePraiseMessages(String lastMessageTime, String limit, Promise promise) {
        resolveMessages(14, lastMessageTime, limit, promise);
    }

    @ReactMethod
    public void resolveCommentMessages(String lastMessageTime, String limit, Promise promise) {
        resolveMessages(15, lastMessageTime, limit, promise);
    }

    @ReactMethod
    public void markSessionAsRead(String sessionKey, Promise promise) {
        // Null or empty keys are rejected before the database is touched.
        if (TextUtils.isEmpty(sessionKey)) {
            promise.reject(new Exception("invalid sessionKey: " + sessionKey));
            return;
        }
        // Looks up the session under the current IM token. A null card means this account has no
        // such session and rejects with "session not found".
        UserCard userCard = DaoFactory.getInstance(context)
                .getSessionDao()
                .getRelationByKey(AccountPrefs.getImToken(context), sessionKey);
        if (userCard != null) {
            ImEngine.getInstance(context).markSessionRead(new SessionDescription(userCard));
            promise.resolve(true);
        } else {
            promise.reject(new Exception("session not found"));
        }
    }

    @ReactMethod
    public void markMessageAsRead(String sessionKey, String messageId, Promise promise) {
        if (TextUtils.isEmpty(sessionKey)) {
            promise.reject(new Exception("invalid sessionKey: " + sessionKey));
            return;
        }
        String token = AccountPrefs.getImToken(context);
        try {
            // messageId must be a decimal long. A NumberFormatException or any failure inside
            // updateMessageStatus is caught below and becomes a rejection.
            ImEngine.getInstance(context).updateMessageStatus(token, sessionKey, Long.parseLong(messageId));
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void resolveMessagesBySessionKey(String sessionKey, String lastMessageTime, String limit, Promise promise) {
        if (TextUtils.isEmpty(sessionKey)) {
            promise.reject(new Exception("invalid sessionKey: " + sessionKey));
            return;
        }
        long messageTime;
        int cnt;
        try {
            messageTime = Long.parseLong(lastMessageTime);
            cnt = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            promise.reject(e);
            return;
        }
        // A lastMessageTime of 0 is replaced by Long.MAX_VALUE, so the time bound given to the
        // query excludes nothing. Any other value is passed through unchanged, and cnt caps how
        // many messages are requested.
        long realLastMessageTime = messageTime == 0 ? Long.MAX_VALUE : messageTime;
        String token = AccountPrefs.getImToken(context);
        DaoFactory daoFactory = DaoFactory.getInstance(context);
        List<ChatInfo> messages = daoFactory.getMessageDao().getSessionMessagesBefore(token, sessionKey, realLastMessageTime, cnt);
        try {
            // fold starts from an empty JSONArray and calls accept for each ChatInfo. Each
            // extraData must parse as a JSON object, or the JSONException rejects the whole page,
            // not just that item.
            JSONArray datas = CollectionUtils.fold(new JSONArray(), messages, new BiConsumer<JSONArray, ChatInfo>() {
                @Override
                public void accept(JSONArray result, ChatInfo item) throws Exception {
                    JSONObject jsonObject = new JSONObject(item.getExtraData());
                    // userMsgId comes from the update time. This query takes no content type, so
                    // contentType is added to each item as well.
                    jsonObject.put("userMsgId", item.getUpdateTime());
                    jsonObject.put("contentType", item.getContentType());
                    result.put(jsonObject);
                }
            });
            promise.resolve(datas.toString());
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void resolveSessionInfo(String sessionKeyToQuery, Promise promise) {
        // A session not found locally is replaced by a new SessionDescription with the requested
        // key and fixed defaults, so stranger info can still be fetched for it.
        String imToken = AccountPrefs.getImToken(context);
        SessionDescription sessionDescription = ImEngine.getInstance(context)
                .loadSession(imToken, sessionKeyToQuery);
        if (sessionDescription == null) {
            sessionDescription = new SessionDescription(imToken, sessionKeyToQuery, 2, 0L, null);

        }
        try {
            SessionStrangerParams params = new SessionStrangerParams(sessionDescription);
            // get() waits on the calling thread until the fetch finishes. Its ExecutionException
            // or InterruptedException rejects the promise.
            SessionStrangerInfo sessionStrangerInfo = StrangerActions.fetch(Glide.with(context), params).get();
            WritableMap map = new WritableNativeMap();
            map.putString("sessionKey", sessionStrangerInfo.getSessionKey());
            map.putString("name", sessionStrangerInfo.getName());
            map.putString("avatar", sessionStrangerInfo.getAvatar());
            // Whatever getSessionTags returns is sent as its string form.
            map.putString("sessionTags", String.valueOf(sessionStrangerInfo.getSessionTags()));
            promise.resolve(map);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Parses the paging arguments, queries stored messages of one content type under the current
     * IM token, and resolves a JSON array string of each message's extraData object plus its
     * userMsgId. Example: lastMessageTime "0" with limit "20" queries up to 20 messages bounded by
     * Long.MAX_VALUE. A limit of "abc" rejects with NumberFormatException before any query runs.
     */
    private void resolveMessages(int contentType, String lastMessageTime, String limit, Promise promise) {
        long messageTime;
        int cnt;
        try {
            messageTime = Long.parseLong(lastMessageTime);
            cnt = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            promise.reject(e);
            return;
        }
        long realLastMessageTime = messageTime == 0 ? Long.MAX_VALUE : messageTime;

        String token = AccountPrefs.getImToken(context);
        DaoFactory daoFactory = DaoFactory.getInstance(context);
        List<ChatInfo> messages = daoFactory.getMessageDao().getMessagesBefore(token, contentType, realLastMessageTime, cnt);
        try {
            JSONArray datas = CollectionUtils.fold(new JSONArray(), messages, new BiConsumer<JSONArray, ChatInfo>() {
                @Override
                public void accept(JSONArray result, ChatInfo item) throws Exception {
                    JSONObject jsonObject = new JSONObject(item.getExtraData());
                    jsonObject.put("userMsgId", item.getUpdateTime());
                    result.put(jsonObject);
                }
            });
            promise.resolve(datas.toString());
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
