/*
 * Stand-in for the contacts service's data (friends, friend groups, remarks, friend requests, rule
 * configs, group chats, classes and subscription accounts), in memory, seeded from
 * stubs/server/contacts.txt.
 */
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts data of the stand-in HTTP API. Every change stamps the item with a rising time, so
 * the incremental queries (lastRequestTimestamp) return what changed after a given time. Users are
 * the accounts of Accounts (by IM token); group sessions are ImStore sessions. All methods lock
 * the store.
 */
public class ContactsData {

    /** The kinds, which are also the sessionTags of the groups' IM sessions as the app reads them. */
    public static final int KIND_GROUP = 1;
    public static final int KIND_TEAM = 2;
    public static final int KIND_SUBSCRIPTION = 3;
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_OWNER = 2;
    /** Member status: in the group, or left it. */
    public static final int IN = 1;
    public static final int LEFT = 2;

    public static class FriendGroup {
        public final long id;
        public final String owner;
        public String name;
        public final boolean isDefault;

        FriendGroup(long id, String owner, String name, boolean isDefault) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.isDefault = isDefault;
        }
    }

    public static class Remark {
        public final String target;
        public String name;
        public long modified;

        Remark(String target) {
            this.target = target;
        }
    }

    public static class Apply {
        public final long id;
        public final String from;
        public final String to;
        public final List<String> contents = new ArrayList<>();
        /** 0 waiting, 1 agreed (as the app reads applyStatus). */
        public int status = 0;

        Apply(long id, String from, String to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    public static class Rule {
        public final String masterKey;
        public final String targetKey;
        public final String code;
        public String value;
        public long modified;

        Rule(String masterKey, String targetKey, String code) {
            this.masterKey = masterKey;
            this.targetKey = targetKey;
            this.code = code;
        }
    }

    public static class Member {
        public final String token;
        public String nickInGroup = "";
        public int role = ROLE_MEMBER;
        public int status = IN;
        public long modified;

        Member(String token) {
            this.token = token;
        }
    }

    /**
     * A group chat, a class or a subscription account, over an ImStore session of the same key.
     */
    public static class Group {
        public final String key;
        public final int kind;
        public String name;
        public String avatar = "";
        public String board = "";
        public final List<String> students = new ArrayList<>();
        public final Map<String, Member> members = new LinkedHashMap<>();
        public long modified;

        Group(String key, int kind, String name) {
            this.key = key;
            this.kind = kind;
            this.name = name;
        }

        public Member member(String token) {
            return members.get(token);
        }

        public boolean has(String token) {
            Member member = members.get(token);
            return member != null && member.status == IN;
        }

        public int count() {
            int count = 0;
            for (Member member : members.values()) {
                count += member.status == IN ? 1 : 0;
            }
            return count;
        }
    }

    private final ImStore store;
    /** owner → friend → friend group id */
    private final Map<String, Map<String, Long>> friends = new LinkedHashMap<>();
    private final Map<Long, FriendGroup> friendGroups = new LinkedHashMap<>();
    /** owner → target → remark */
    private final Map<String, Map<String, Remark>> remarks = new LinkedHashMap<>();
    private final Map<Long, Apply> applies = new LinkedHashMap<>();
    private final List<Rule> rules = new ArrayList<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private long lastId = 100;
    private long lastTime;

    /**
     * Reads the seed file; blank lines and lines starting with # are skipped.
     */
    public ContactsData(ImStore store, Path file) throws IOException {
        this.store = store;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            switch (f[0]) {
                case "friend":
                    makeFriends(f[1], f[2]);
                    break;
                case "group":
                case "team":
                    Group group = createGroup("group".equals(f[0]) ? KIND_GROUP : KIND_TEAM, f[1], tokens(f[2]), f[3]);
                    if (f.length > 4) {
                        group.students.addAll(tokens(f[4]));
                    }
                    break;
                case "subscription":
                    createGroup(KIND_SUBSCRIPTION, null, tokens(f[1]), f[2]);
                    break;
                default:
                    throw new IOException("unknown contacts item: " + line);
            }
        }
    }

    private static List<String> tokens(String list) {
        return Arrays.asList(list.split(","));
    }

    /**
     * Milliseconds, strictly rising, so changes keep their order.
     */
    public synchronized long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    // ---- friends and friend groups

    public synchronized FriendGroup defaultGroup(String owner) {
        for (FriendGroup group : friendGroups.values()) {
            if (group.owner.equals(owner) && group.isDefault) {
                return group;
            }
        }
        return addFriendGroup(owner, "我的好友", true);
    }

    public synchronized FriendGroup addFriendGroup(String owner, String name, boolean isDefault) {
        FriendGroup group = new FriendGroup(++lastId, owner, name, isDefault);
        friendGroups.put(group.id, group);
        return group;
    }

    /**
     * The owner's group of that id, or null.
     */
    public synchronized FriendGroup friendGroup(String owner, long id) {
        FriendGroup group = friendGroups.get(id);
        return group != null && group.owner.equals(owner) ? group : null;
    }

    /**
     * Deletes a group that is not the default one, moving its friends into the default group.
     */
    public synchronized boolean deleteFriendGroup(String owner, long id) {
        FriendGroup group = friendGroup(owner, id);
        if (group == null || group.isDefault) {
            return false;
        }
        long defaultId = defaultGroup(owner).id;
        friends(owner).replaceAll((friend, groupId) -> groupId == id ? defaultId : groupId);
        friendGroups.remove(id);
        return true;
    }

    public synchronized Map<String, Long> friends(String owner) {
        return friends.computeIfAbsent(owner, key -> new LinkedHashMap<>());
    }

    public synchronized boolean areFriends(String owner, String other) {
        return friends(owner).containsKey(other);
    }

    public synchronized void makeFriends(String a, String b) {
        friends(a).put(b, defaultGroup(a).id);
        friends(b).put(a, defaultGroup(b).id);
    }

    public synchronized void unfriend(String a, String b) {
        friends(a).remove(b);
        friends(b).remove(a);
    }

    // ---- remarks

    public synchronized Remark remark(String owner, String target) {
        Map<String, Remark> own = remarks.get(owner);
        return own == null ? null : own.get(target);
    }

    public synchronized void setRemark(String owner, String target, String name) {
        Remark remark = remarks.computeIfAbsent(owner, key -> new LinkedHashMap<>()).computeIfAbsent(target, Remark::new);
        remark.name = name == null ? "" : name;
        remark.modified = now();
    }

    /**
     * The owner's remarks changed after the given time, in the order they changed.
     */
    public synchronized List<Remark> remarksAfter(String owner, long after) {
        List<Remark> result = new ArrayList<>();
        for (Remark remark : remarks.getOrDefault(owner, new LinkedHashMap<>()).values()) {
            if (remark.modified > after) {
                result.add(remark);
            }
        }
        result.sort((x, y) -> Long.compare(x.modified, y.modified));
        return result;
    }

    // ---- friend requests

    /**
     * A waiting request from one user to another gets the new message; otherwise a new request.
     */
    public synchronized Apply apply(String from, String to, String content) {
        for (Apply apply : applies.values()) {
            if (apply.from.equals(from) && apply.to.equals(to) && apply.status == 0) {
                apply.contents.add(content);
                return apply;
            }
        }
        Apply apply = new Apply(++lastId, from, to);
        apply.contents.add(content);
        applies.put(apply.id, apply);
        return apply;
    }

    public synchronized Apply applyOf(long id) {
        return applies.get(id);
    }

    public synchronized void removeApply(long id) {
        applies.remove(id);
    }

    /**
     * The requests sent to the user, newest first.
     */
    public synchronized List<Apply> appliesTo(String user) {
        List<Apply> result = new ArrayList<>();
        for (Apply apply : applies.values()) {
            if (apply.to.equals(user)) {
                result.add(0, apply);
            }
        }
        return result;
    }

    // ---- rule configs

    public synchronized Rule rule(String masterKey, String targetKey, String code) {
        for (Rule rule : rules) {
            if (rule.masterKey.equals(masterKey) && rule.targetKey.equals(targetKey) && rule.code.equals(code)) {
                return rule;
            }
        }
        return null;
    }

    public synchronized Rule setRule(String masterKey, String targetKey, String code, String value) {
        Rule rule = rule(masterKey, targetKey, code);
        if (rule == null) {
            rule = new Rule(masterKey, targetKey, code);
            rules.add(rule);
        }
        rule.value = value;
        rule.modified = now();
        return rule;
    }

    /**
     * The rules whose target is the user, changed after the given time, in the order they changed.
     */
    public synchronized List<Rule> rulesOf(String targetKey, long after) {
        List<Rule> result = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule.targetKey.equals(targetKey) && rule.modified > after) {
                result.add(rule);
            }
        }
        result.sort((x, y) -> Long.compare(x.modified, y.modified));
        return result;
    }

    /**
     * The rules of a master key (of any target when targetKey is null) with one of the codes.
     */
    public synchronized List<Rule> rulesOf(String masterKey, String targetKey, List<String> codes) {
        List<Rule> result = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule.masterKey.equals(masterKey) && (targetKey == null || rule.targetKey.equals(targetKey)) && codes.contains(rule.code)) {
                result.add(rule);
            }
        }
        return result;
    }

    // ---- group chats, classes and subscription accounts

    /**
     * A new group over a new ImStore group session tagged with the kind; the owner (if any) gets
     * role 2.
     */
    public synchronized Group createGroup(int kind, String owner, List<String> members, String name) {
        List<String> all = new ArrayList<>();
        if (owner != null) {
            all.add(owner);
        }
        for (String member : members) {
            if (!all.contains(member)) {
                all.add(member);
            }
        }
        ImStore.Session session = store.createSession(ImStore.CHAT_GROUP, all);
        session.tags = kind;
        Group group = new Group(session.key, kind, name);
        group.modified = now();
        for (String token : all) {
            Member member = new Member(token);
            member.role = token.equals(owner) ? ROLE_OWNER : ROLE_MEMBER;
            member.modified = group.modified;
            group.members.put(token, member);
        }
        groups.put(group.key, group);
        return group;
    }

    public synchronized Group group(String key) {
        return groups.get(key);
    }

    /**
     * Adds users to the group (back in if they had left) and to its IM session.
     */
    public synchronized void addMembers(Group group, List<String> tokens) {
        ImStore.Session session = store.session(group.key);
        for (String token : tokens) {
            Member member = group.members.computeIfAbsent(token, Member::new);
            member.status = IN;
            member.modified = now();
            if (session != null && !session.members.contains(token)) {
                session.members.add(token);
            }
        }
        touch(group);
    }

    public synchronized void leave(Group group, String token) {
        Member member = group.member(token);
        if (member != null) {
            member.status = LEFT;
            member.modified = now();
            ImStore.Session session = store.session(group.key);
            if (session != null) {
                session.members.remove(token);
            }
        }
        touch(group);
    }

    public synchronized void touch(Group group) {
        group.modified = now();
    }

    public synchronized void touch(Member member) {
        member.modified = now();
    }

    /**
     * The groups of a kind the user is or was a member of, changed after the given time.
     */
    public synchronized List<Group> groupsOf(String user, int kind, long after) {
        List<Group> result = new ArrayList<>();
        for (Group group : groups.values()) {
            Member member = group.member(user);
            if (group.kind == kind && member != null && Math.max(group.modified, member.modified) > after) {
                result.add(group);
            }
        }
        return result;
    }
}
