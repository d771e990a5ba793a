/*
 * Stand-in for the IM back end's storage: sessions, their members and messages, shared by the IM
 * and HTTP stand-ins.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the IM back end's storage: sessions with their members, and the messages sent in
 * them. Every member keeps a copy of each message under its own ascending user message id, with
 * its own read and media state; a session numbers its messages with session message ids. Shared
 * by the IM server and the session endpoints of the HTTP server. All methods lock the store.
 */
public class ImStore {

    public static final int CHAT_SINGLE = 1;
    public static final int CHAT_GROUP = 2;
    /**
     * msgType of messages users send, and of the server's own notices.
     */
    public static final int MSG_USER = 1;
    public static final int MSG_SYSTEM = 2;
    public static final int CONTENT_REVOKED = 1001;
    /**
     * The notice a revoked message becomes, worded as the app words a revoke.
     */
    public static final String REVOKED_NOTICE = "撤回了一条消息";
    /**
     * readStatus and mediaStatus values of a member's copy.
     */
    public static final int READ = 1;
    public static final int UNREAD = 2;

    /**
     * A conversation: single (two members) or group.
     */
    public static class Session {
        public final String key;
        public final int chatType;
        public final List<String> members;
        public long tags;
        long lastSessionMsgId;
        final List<Message> messages = new ArrayList<>();

        Session(String key, int chatType, List<String> members) {
            this.key = key;
            this.chatType = chatType;
            this.members = members;
        }
    }

    /**
     * One message of a session; unreadBy holds the members other than the sender who have not
     * read it.
     */
    public static class Message {
        public final Session session;
        public final long sessionMsgId;
        public final String appMsgId;
        public final String sender;
        public int msgType;
        public int contentType;
        public String content;
        public final long gmtCreate;
        public long gmtModified;
        final Set<String> unreadBy = new LinkedHashSet<>();
        final Map<String, Copy> copies = new HashMap<>();

        Message(Session session, long sessionMsgId, String appMsgId, String sender, int msgType, int contentType, String content, long time) {
            this.session = session;
            this.sessionMsgId = sessionMsgId;
            this.appMsgId = appMsgId;
            this.sender = sender;
            this.msgType = msgType;
            this.contentType = contentType;
            this.content = content;
            this.gmtCreate = time;
            this.gmtModified = time;
        }
    }

    /**
     * A member's copy of a message.
     */
    public static class Copy {
        public final String owner;
        public final long userMsgId;
        public final Message message;
        public int readStatus;
        public int mediaStatus = UNREAD;

        Copy(String owner, long userMsgId, Message message, int readStatus) {
            this.owner = owner;
            this.userMsgId = userMsgId;
            this.message = message;
            this.readStatus = readStatus;
        }
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<Copy>> inboxes = new HashMap<>();
    private long lastTime;

    /**
     * The single session of two users, made on first use.
     */
    public synchronized Session singleSession(String user, String peer) {
        for (Session session : sessions.values()) {
            if (session.chatType == CHAT_SINGLE && session.members.contains(user) && session.members.contains(peer)) {
                return session;
            }
        }
        List<String> members = new ArrayList<>();
        members.add(user);
        members.add(peer);
        return createSession(CHAT_SINGLE, members);
    }

    public synchronized Session createSession(int chatType, List<String> members) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), chatType, new ArrayList<>(members));
        sessions.put(session.key, session);
        return session;
    }

    public synchronized Session session(String key) {
        return sessions.get(key);
    }

    /**
     * Stores a message and a copy for every member; the sender's copy is read. A message the
     * sender already sent with this app message id is returned again instead.
     */
    public synchronized Message send(Session session, String sender, String appMsgId, int msgType, int contentType, String content) {
        for (Message message : session.messages) {
            if (message.sender.equals(sender) && message.appMsgId.equals(appMsgId)) {
                return message;
            }
        }
        Message message = new Message(session, ++session.lastSessionMsgId, appMsgId, sender, msgType, contentType, content, now());
        session.messages.add(message);
        for (String member : session.members) {
            List<Copy> inbox = inbox(member);
            long userMsgId = inbox.isEmpty() ? 1 : inbox.get(inbox.size() - 1).userMsgId + 1;
            Copy copy = new Copy(member, userMsgId, message, member.equals(sender) ? READ : UNREAD);
            inbox.add(copy);
            message.copies.put(member, copy);
            if (!member.equals(sender)) {
                message.unreadBy.add(member);
            }
        }
        return message;
    }

    /**
     * Marks the reader's received copies in the session up to maxUserMsgId read. Returns the
     * messages that became read.
     */
    public synchronized List<Message> read(String reader, String sessionKey, long maxUserMsgId) {
        List<Message> read = new ArrayList<>();
        for (Copy copy : inbox(reader)) {
            Message message = copy.message;
            if (copy.userMsgId <= maxUserMsgId && message.session.key.equals(sessionKey) && message.unreadBy.remove(reader)) {
                copy.readStatus = READ;
                read.add(message);
            }
        }
        return read;
    }

    /**
     * Revokes a message its sender sent; returns it, or null when there is none.
     */
    public synchronized Message revoke(String sender, String sessionKey, long sessionMsgId) {
        Session session = sessions.get(sessionKey);
        if (session != null) {
            for (Message message : session.messages) {
                if (message.sessionMsgId == sessionMsgId && message.sender.equals(sender)) {
                    message.msgType = MSG_SYSTEM;
                    message.contentType = CONTENT_REVOKED;
                    message.content = REVOKED_NOTICE;
                    message.gmtModified = now();
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Sets the media state of the user's copy; false when there is no such copy.
     */
    public synchronized boolean setMediaStatus(String user, String sessionKey, long userMsgId, int mediaStatus) {
        for (Copy copy : inbox(user)) {
            if (copy.userMsgId == userMsgId && copy.message.session.key.equals(sessionKey)) {
                copy.mediaStatus = mediaStatus;
                return true;
            }
        }
        return false;
    }

    /**
     * The user's copies with a user message id above the given one, oldest first, at most limit.
     */
    public synchronized JsonArray after(String user, long userMsgId, int limit) {
        JsonArray result = new JsonArray();
        for (Copy copy : inbox(user)) {
            if (copy.userMsgId > userMsgId && result.size() < limit) {
                result.add(toJson(copy));
            }
        }
        return result;
    }

    /**
     * The user's copies below the given user message id (0: from the newest), newest first, at
     * most limit.
     */
    public synchronized JsonArray before(String user, long userMsgId, int limit) {
        JsonArray result = new JsonArray();
        List<Copy> inbox = inbox(user);
        for (int i = inbox.size() - 1; i >= 0 && result.size() < limit; i--) {
            if (userMsgId <= 0 || inbox.get(i).userMsgId < userMsgId) {
                result.add(toJson(inbox.get(i)));
            }
        }
        return result;
    }

    /**
     * The user's copies up to userMsgId that changed after they were sent, and after modifiedAfter,
     * in the order they changed, at most limit.
     */
    public synchronized JsonArray modified(String user, long userMsgId, long modifiedAfter, int limit) {
        List<Copy> changed = new ArrayList<>();
        for (Copy copy : inbox(user)) {
            Message message = copy.message;
            if (copy.userMsgId <= userMsgId && message.gmtModified != message.gmtCreate && message.gmtModified > modifiedAfter) {
                changed.add(copy);
            }
        }
        changed.sort((a, b) -> Long.compare(a.message.gmtModified, b.message.gmtModified));
        JsonArray result = new JsonArray();
        for (Copy copy : changed.subList(0, Math.min(limit, changed.size()))) {
            result.add(toJson(copy));
        }
        return result;
    }

    /**
     * Whether the copy is the first of its session its owner got.
     */
    public synchronized boolean firstOfSession(Copy copy) {
        for (Copy earlier : inbox(copy.owner)) {
            if (earlier.message.session == copy.message.session) {
                return earlier == copy;
            }
        }
        return false;
    }

    /**
     * The user's copy of a message, or null when the user is no member.
     */
    public synchronized Copy copyOf(Message message, String user) {
        return message.copies.get(user);
    }

    /**
     * A copy as the client reads it.
     */
    public synchronized JsonObject toJson(Copy copy) {
        Message message = copy.message;
        Session session = message.session;
        JsonObject json = new JsonObject();
        json.addProperty("sessionKey", session.key);
        json.addProperty("chatType", session.chatType);
        json.addProperty("sessionTags", session.tags);
        json.addProperty("userMsgId", copy.userMsgId);
        json.addProperty("sessionMsgId", message.sessionMsgId);
        json.addProperty("appMsgId", message.appMsgId);
        json.addProperty("msgType", message.msgType);
        json.addProperty("sendUserToken", message.sender);
        json.addProperty("receiveUserToken", peerOf(session, message.sender));
        json.addProperty("content", message.content);
        json.addProperty("contentType", message.contentType);
        json.addProperty("gmtCreate", message.gmtCreate);
        json.addProperty("gmtModified", message.gmtModified);
        json.addProperty("readStatus", copy.readStatus);
        json.addProperty("mediaStatus", copy.mediaStatus);
        json.addProperty("unreadUserNum", message.unreadBy.size());
        return json;
    }

    /**
     * The other member of a single session; a group session's key.
     */
    private static String peerOf(Session session, String user) {
        if (session.chatType == CHAT_SINGLE) {
            for (String member : session.members) {
                if (!member.equals(user)) {
                    return member;
                }
            }
        }
        return session.key;
    }

    private List<Copy> inbox(String user) {
        return inboxes.computeIfAbsent(user, u -> new ArrayList<>());
    }

    /**
     * Milliseconds, strictly rising, so changes keep their order.
     */
    private long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }
}
