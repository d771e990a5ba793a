/*
 * Stand-in for the shared shape of the quick-phrase and star-tag endpoints of the app's HTTP API:
 * each user's groups, each holding texts, listed, added, renamed, reordered and deleted.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Groups {dataId, name} and their texts {dataId, groupId, TEXT} per user, in memory. GROUP/list,
 * GROUP/add {name} (answers the group), GROUP/update {dataId, name}, GROUP/adjust {sortIdList,
 * updateList [{dataId, name}], deleteIdList} (deleting a group deletes its texts); ITEM/LIST
 * ?groupId, ITEM/add {TEXT, groupId}, ITEM/update {dataId, TEXT}, ITEM/adjust (same body, with
 * TEXT in updateList). Ids listed in sortIdList come first in that order, the rest after. Every
 * call needs a login.
 */
class GroupedTexts {

    static class Entry {
        long id, groupId;
        String text;
    }

    /** The answer of an update of an id the user does not have. */
    private static final JsonObject NOT_FOUND = new JsonObject();

    private final String group, item, list, text;
    private final AtomicLong ids = new AtomicLong(1000);
    /** Groups and texts by user id, each in display order. */
    final Map<Long, List<Entry>> groups = new ConcurrentHashMap<>();
    final Map<Long, List<Entry>> items = new ConcurrentHashMap<>();

    GroupedTexts(String group, String item, String list, String text) {
        this.group = group;
        this.item = item;
        this.list = list;
        this.text = text;
    }

    void register(ApiServer api) {
        api.register(group + "/list", c -> call(c, () -> toJson(of(groups, c), -1, "name")));
        api.register(group + "/add", c -> call(c, () -> {
            Entry e = add(of(groups, c), 0, ImServer.string(c.json(), "name"));
            return toJson(e, "name");
        }));
        api.register(group + "/update", c -> call(c, () -> rename(of(groups, c), c.json(), "name")));
        api.register(group + "/adjust", c -> call(c, () -> {
            JsonArray deleted = adjust(of(groups, c), c.json(), "name");
            for (JsonElement id : deleted) {
                of(items, c).removeIf(e -> e.groupId == id.getAsLong());
            }
            return null;
        }));
        api.register(item + "/" + list, c -> call(c, () -> toJson(of(items, c), c.queryLong("groupId"), text)));
        api.register(item + "/add", c -> call(c, () -> {
            JsonObject body = c.json();
            return toJson(add(of(items, c), body.get("groupId").getAsLong(), ImServer.string(body, text)), text);
        }));
        api.register(item + "/update", c -> call(c, () -> rename(of(items, c), c.json(), text)));
        api.register(item + "/adjust", c -> call(c, () -> {
            adjust(of(items, c), c.json(), text);
            return null;
        }));
    }

    private interface Body {
        JsonElement get() throws Exception;
    }

    private static ApiServer.Reply call(ApiServer.Call call, Body body) throws Exception {
        if (call.account == null) {
            return ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "未登录");
        }
        synchronized (GroupedTexts.class) {
            JsonElement data = body.get();
            return data == NOT_FOUND ? ApiServer.Reply.error(1, "not found") : ApiServer.Reply.ok(data);
        }
    }

    private static List<Entry> of(Map<Long, List<Entry>> map, ApiServer.Call call) {
        return map.computeIfAbsent(call.account.uid, k -> new ArrayList<>());
    }

    private Entry add(List<Entry> entries, long groupId, String value) {
        Entry e = new Entry();
        e.id = ids.incrementAndGet();
        e.groupId = groupId;
        e.text = value;
        entries.add(e);
        return e;
    }

    private static JsonElement rename(List<Entry> entries, JsonObject body, String field) {
        long id = body.get("dataId").getAsLong();
        for (Entry e : entries) {
            if (e.id == id) {
                e.text = ImServer.string(body, field);
                return null;
            }
        }
        return NOT_FOUND;
    }

    private static JsonArray adjust(List<Entry> entries, JsonObject body, String field) {
        JsonArray deleted = body.has("deleteIdList") ? body.getAsJsonArray("deleteIdList") : new JsonArray();
        for (JsonElement id : deleted) {
            entries.removeIf(e -> e.id == id.getAsLong());
        }
        if (body.has("updateList")) {
            for (JsonElement update : body.getAsJsonArray("updateList")) {
                rename(entries, update.getAsJsonObject(), field);
            }
        }
        List<Entry> sorted = new ArrayList<>();
        if (body.has("sortIdList")) {
            for (JsonElement id : body.getAsJsonArray("sortIdList")) {
                entries.stream().filter(e -> e.id == id.getAsLong()).findFirst().ifPresent(sorted::add);
            }
        }
        entries.removeAll(sorted);
        sorted.addAll(entries);
        entries.clear();
        entries.addAll(sorted);
        return deleted;
    }

    private static JsonArray toJson(List<Entry> entries, long groupId, String field) {
        JsonArray array = new JsonArray();
        for (Entry e : entries) {
            if (groupId < 0 || e.groupId == groupId) {
                array.add(toJson(e, field));
            }
        }
        return array;
    }

    private static JsonObject toJson(Entry e, String field) {
        JsonObject json = new JsonObject();
        json.addProperty("dataId", e.id);
        json.addProperty("groupId", e.groupId);
        json.addProperty(field, e.text);
        return json;
    }
}
