/*
 * Reads and edits saved phrases and their groups on the backend. Single edits (adding or renaming
 * a group, adding or changing a phrase) each send one small JSON body. The two adjust methods
 * batch a reorder, content updates and deletions into one request made of sortIdList, updateList
 * and deleteIdList. Every method executes through the shared HttpClient and calls checkResponse
 * before reading data, and data is read with getJSON lookups, so a missing field throws
 * JSONException.
 */
package com.drasavia.android.ptm.apps.api;

import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import java.util.List;

import org.dxw.http.GetRequest;
import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhraseApi extends BaseApi {

    /**
     * 获取常用语分组
     */
    public JSONArray getPhraseGroups() throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/phraseGroup/list");
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONArray("data");
    }

    /**
     * 查询常用语
     */
    public JSONArray getPhrases(long groupId) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/phrase/list");
        request.addParam("groupId", String.valueOf(groupId));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONArray("data");
    }

    /**
     * 添加分组
     */
    public JSONObject addPhraseGroup(String groupName) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        // Only the name is sent; the server returns the new group's data object, which this method
        // passes back as is.
        params.put("name", groupName);

        HttpRequest request = new HttpRequest(apiUrl + "zws/phraseGroup/add");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONObject("data");
    }

    /**
     * 修改分组名
     */
    public void updatePhraseGroup(String groupName, long groupId) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        params.put("name", groupName);
        // The existing record is identified by dataId, the same key used when changing phrases and
        // in the adjust update lists.
        params.put("dataId", groupId);

        HttpRequest request = new HttpRequest(apiUrl + "zws/phraseGroup/update");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    /**
     * 添加常用语
     */
    public void addPhrase(String phrase, long groupId) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        params.put("content", phrase);
        // groupId links the new phrase to its group, as returned by getPhraseGroups or
        // addPhraseGroup.
        params.put("groupId", groupId);

        HttpRequest request = new HttpRequest(apiUrl + "zws/phrase/add");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    /**
     * 修改常用语
     */
    public void updatePhrase(String phrase, long phraseId) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        params.put("content", phrase);
        params.put("dataId", phraseId);

        HttpRequest request = new HttpRequest(apiUrl + "zws/phrase/update");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }


    /**
     * 调整常用语顺序
     */
    public void adjustPhrases(List<Long> sortIds, List<PhraseBean> beanList, List<Long> deleteList) throws JSONException, ApiException2 {
        JSONArray sortArray = new JSONArray();
        // Ids are put in list order, so sortIds [7, 3, 5] becomes the array [7,3,5]. Each element
        // is auto-unboxed, so a null entry throws NullPointerException.
        for (long child : sortIds) {
            sortArray.put(child);
        }

        JSONArray updateArray = new JSONArray();
        for (PhraseBean bean : beanList) {
            JSONObject child = new JSONObject();
            child.put("dataId", bean.getPhraseId());
            // Phrases send getMeaning as content, while adjustPhraseGroups sends getPhrase as
            // name; the same PhraseBean type carries both.
            child.put("content", bean.getMeaning());
            updateArray.put(child);
        }

        JSONArray deleteArray = new JSONArray();
        for (long delete : deleteList) {
            deleteArray.put(delete);
        }

        // All three arrays are always present, even when empty, so a pure reorder sends empty
        // updateList and deleteIdList.
        JSONObject params = new JSONObject();
        params.put("sortIdList", sortArray);
        params.put("updateList", updateArray);
        params.put("deleteIdList", deleteArray);

        HttpRequest request = new HttpRequest(apiUrl + "zws/phrase/adjust");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    /**
     * 调整分组顺序
     */
    public void adjustPhraseGroups(List<Long> sortIds, List<PhraseBean> beanList, List<Long> deleteList) throws JSONException, ApiException2 {
        // Built exactly as in adjustPhrases; only the update entries and the endpoint differ.
        JSONArray sortArray = new JSONArray();
        for (long child : sortIds) {
            sortArray.put(child);
        }

        JSONArray updateArray = new JSONArray();
        for (PhraseBean bean : beanList) {
            JSONObject child = new JSONObject();
            child.put("dataId", bean.getPhraseId());
            // Group renames use the key name with getPhrase, not content with getMeaning as in
            // adjustPhrases.
            child.put("name", bean.getPhrase());
            updateArray.put(child);
        }

        JSONArray deleteArray = new JSONArray();
        for (long delete : deleteList) {
            deleteArray.put(delete);
        }

        JSONObject params = new JSONObject();
        params.put("sortIdList", sortArray);
        params.put("updateList", updateArray);
        params.put("deleteIdList", deleteArray);

        // The same three-list body goes to the group endpoint instead of the phrase endpoint.
        HttpRequest request = new HttpRequest(apiUrl + "zws/phraseGroup/adjust");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }
}
