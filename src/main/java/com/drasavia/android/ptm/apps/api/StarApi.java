/*
 * Calls the server's star endpoints for groups and the tags inside them: two reads that return the
 * "data" array, and writes that add, rename or batch-adjust groups and tags. Each method builds
 * its URL from the inherited apiUrl plus a fixed path and sends the request through the shared
 * HttpClient instance. It then passes the request and response to checkResponse before anything is
 * read from the response. Reads use HttpGetRequest with query parameters, writes use HttpRequest
 * with a JSON body, and no state is kept between calls.
 */
package com.drasavia.android.ptm.apps.api;

import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.api.ApiException;
import com.drasavia.android.ptm.base.api.BaseApi;

import java.util.List;

import org.dxw.http.HttpClient;
import org.dxw.http.HttpGetRequest;
import org.dxw.http.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏话术
 */

public class StarApi extends BaseApi {

    /**
     * 收藏分组列表
     */
    public JSONArray listGroups() throws JSONException, ApiException {
        String url = apiUrl + "zws/starGroup/list";
        HttpGetRequest reqAuth = new HttpGetRequest(url);
        JSONObject resp = HttpClient.getInstance().execute(reqAuth);
        // checkResponse sees the response before "data" is read; getJSONArray then throws
        // JSONException if "data" is missing or is not an array.
        checkResponse(reqAuth, resp);
        return resp.getJSONArray("data");
    }

    /**
     * 收藏标签列表
     */
    public JSONArray listTags(long groupId) throws JSONException, ApiException {
        String url = apiUrl + "zws/starTag/starTagList";
        HttpGetRequest reqAuth = new HttpGetRequest(url);
        // The group id travels as a query parameter in decimal text, so 42 becomes groupId=42.
        reqAuth.addParam("groupId", String.valueOf(groupId));
        JSONObject resp = HttpClient.getInstance().execute(reqAuth);
        checkResponse(reqAuth, resp);
        return resp.getJSONArray("data");
    }

    /**
     * 添加收藏分组
     */
    public JSONObject addGroup(String name) throws JSONException, ApiException {
        JSONObject data = new JSONObject();
        data.put("name", name);
        String url = apiUrl + "zws/starGroup/add";
        HttpRequest reqAuth = new HttpRequest(url);
        reqAuth.setJsonBody(data);
        JSONObject resp = HttpClient.getInstance().execute(reqAuth);
        checkResponse(reqAuth, resp);
        // The created group comes back as an object under "data"; StarPhraseRepository reads its
        // dataId and name from it.
        return resp.getJSONObject("data");
    }

    /**
     * 编辑收藏分组名
     */
    public void updateGroup(String name, long dataId) throws JSONException, ApiException {
        JSONObject data = new JSONObject();
        data.put("name", name);
        // dataId names the group being renamed and name carries the new text, the same pair that
        // updateTag sends for a tag.
        data.put("dataId", dataId);
        String url = apiUrl + "zws/starGroup/update";
        HttpRequest req = new HttpRequest(url);
        req.setJsonBody(data);
        JSONObject resp = HttpClient.getInstance().execute(req);
        // Nothing is returned; the response body is not read beyond what checkResponse does with
        // it.
        checkResponse(req, resp);
    }

    /**
     * 添加收藏标签
     */
    public void addTag(String name, long groupId) throws JSONException, ApiException {
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("groupId", groupId);
        String url = apiUrl + "zws/starTag/add";
        HttpRequest req = new HttpRequest(url);
        req.setJsonBody(data);
        JSONObject resp = HttpClient.getInstance().execute(req);
        checkResponse(req, resp);
    }

    /**
     * 编辑收藏标签
     */
    public void updateTag(String name, long dataId) throws JSONException, ApiException {
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("dataId", dataId);
        String url = apiUrl + "zws/starTag/update";
        HttpRequest req = new HttpRequest(url);
        req.setJsonBody(data);
        JSONObject resp = HttpClient.getInstance().execute(req);
        checkResponse(req, resp);
    }

    /**
     * 标签排序
     * @param sortIdList 排序
     * @param updateList 更新
     * @param deleteIdList 删除
     */
    public void adjustTags(List<Long> sortIdList, List<PhraseBean> updateList, List<Long> deleteIdList)
            throws JSONException, ApiException {
        // All three lists must be non-null, and the id lists must hold no null entries, since the
        // loops unbox each Long. Empty lists are sent as empty arrays. For example, sort ids [3,
        // 1, 2], one update with id 1 named "A" and delete ids [5] give sortIdList [3,1,2],
        // updateList [{dataId 1, name "A"}] and deleteIdList [5].
        JSONArray sortIds = new JSONArray();
        for (Long id : sortIdList) {
            sortIds.put(id.longValue());
        }
        JSONArray updates = new JSONArray();
        // Each bean's phrase id and phrase text become dataId and name, the same fields a single
        // rename sends.
        for (PhraseBean e : updateList) {
            JSONObject update = new JSONObject();
            update.put("dataId", e.getPhraseId());
            update.put("name", e.getPhrase());
            updates.put(update);
        }
        JSONArray deleteIds = new JSONArray();
        for (Long id : deleteIdList) {
            deleteIds.put(id.longValue());
        }
        JSONObject data = new JSONObject();
        data.put("sortIdList", sortIds);
        data.put("updateList", updates);
        data.put("deleteIdList", deleteIds);
        String url = apiUrl + "zws/starTag/adjust";
        HttpRequest req = new HttpRequest(url);
        req.setJsonBody(data);
        JSONObject resp = HttpClient.getInstance().execute(req);
        checkResponse(req, resp);
    }

    /**
     * 排序分组
     * @param sortIdList 排序
     * @param updateList 更新
     * @param deleteIdList 删除
     */
    public void adjustGroups(List<Long> sortIdList, List<PhraseBean> updateList, List<Long> deleteIdList)
            throws JSONException, ApiException {
        // Builds exactly the same payload as adjustTags; the two methods differ only in the
        // endpoint path.
        JSONArray sortIds = new JSONArray();
        for (Long id : sortIdList) {
            sortIds.put(id.longValue());
        }
        JSONArray updates = new JSONArray();
        for (PhraseBean e : updateList) {
            JSONObject update = new JSONObject();
            update.put("dataId", e.getPhraseId());
            update.put("name", e.getPhrase());
            updates.put(update);
        }
        JSONArray deleteIds = new JSONArray();
        for (Long id : deleteIdList) {
            deleteIds.put(id.longValue());
        }
        JSONObject data = new JSONObject();
        data.put("sortIdList", sortIds);
        data.put("updateList", updates);
        data.put("deleteIdList", deleteIds);
        String url = apiUrl + "zws/starGroup/adjust";
        HttpRequest req = new HttpRequest(url);
        req.setJsonBody(data);
        JSONObject resp = HttpClient.getInstance().execute(req);
        checkResponse(req, resp);
    }
}
