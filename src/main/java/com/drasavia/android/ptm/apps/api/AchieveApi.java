/*
 * Wraps the backend endpoints for uploaded files and upload-task reports, achievement relations,
 * comments, and class, stage and learner details. Each method follows one pattern: build a request
 * on BaseApi's apiUrl, execute it through the shared HttpClient, pass the request and reply to
 * checkResponse, then return the reply's "data" field where there is one. Lookups use GetRequest
 * with query parameters, and writes send a JSON body through HttpRequest. Because execute returns
 * the reply directly, each call waits for the network before returning.
 */
package com.drasavia.android.ptm.apps.api;

import android.util.Log;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import org.dxw.http.GetRequest;
import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.dxw.http.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchieveApi extends BaseApi {

    /**
     * 上传文件
     */
    public void uploadFiles(String moduleType, String bizId, JSONArray fileList) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        params.put("fileList", fileList);
        // bizId is already a String, so String.valueOf changes nothing except turning null into
        // the text "null".
        params.put("bizId", String.valueOf(bizId));
        params.put("moduleType", moduleType);

        HttpRequest request = new HttpRequest(apiUrl + "ews-app/common/upload/file");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    /**
     * 上报上传任务
     */
    public void reportUploadTask(String bizType, String bizId, String taskId, int status, int failedReason) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        params.put("bizType", bizType);
        params.put("bizId", String.valueOf(bizId));
        params.put("taskId", taskId);
        // status is sent as a number under taskState and again in the query string, while
        // failedReason is sent as a string.
        params.put("taskState", status);
        params.put("failedReason", String.valueOf(failedReason));

        Request request = new HttpRequest(apiUrl + "ews-app/common/upload/task/report?status=" + status);
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    public void saveRelation(JSONObject params) throws JSONException, ApiException2 {
        HttpRequest request = new HttpRequest(apiUrl + "zws/achieve/relation/save");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    /**
     * 发表评论
     */
    public void addComment(JSONObject params) throws JSONException, ApiException2 {
        HttpRequest request = new HttpRequest(apiUrl + "zws/achieve/comment");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    public JSONArray getClassList(String className) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/achieve/classList");
        request.addParam("keyword", className);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        // optJSONArray returns null instead of throwing when data is missing or is not an array,
        // so callers must handle null here and in the other opt lookups.
        return result.optJSONArray("data");
    }

    public JSONObject getStageDetail(Long stageId) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/achieve/stageDetail");
        // stageId is a boxed Long, and String.valueOf sends the text "null" when it is null;
        // classId below behaves the same way.
        request.addParam("stageId", String.valueOf(stageId));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.optJSONObject("data");
    }

    public JSONObject getLearnerDetail(long stageLearnerId) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/achieve/learnerDetail");
        request.addParam("stageLearnerId", String.valueOf(stageLearnerId));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.optJSONObject("data");
    }

    public JSONObject getAchieveDetail(long stageLearnerId) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/achieve/detail");
        request.addParam("stageLearnerId", String.valueOf(stageLearnerId));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.optJSONObject("data");
    }

    public JSONObject getClassDetail(Long classId) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/achieve/classDetail");
        request.addParam("classId", String.valueOf(classId));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.optJSONObject("data");
    }

    public JSONArray getRelationPage(long stageLearnerId, int businessType, int pageNo, int pageSize) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        // The parameter stageLearnerId is sent under the key learnerStageId, the same key
        // getRelationList uses.
        params.put("learnerStageId", stageLearnerId);
        params.put("businessType", businessType);

        JSONObject filter = new JSONObject();
        // Paging is nested under pageFilter, so pageNo 2 with pageSize 20 becomes
        // {"pageNum":2,"pageSize":20}.
        filter.put("pageNum", pageNo);
        filter.put("pageSize", pageSize);
        params.put("pageFilter", filter);

        HttpRequest request = new HttpRequest(apiUrl + "zws/achieve/relationSelect");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.optJSONArray("data");
    }


    public JSONArray getRelationList(long stageLearnerId, int businessType) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zws/achieve/relationList");
        request.addParam("learnerStageId", String.valueOf(stageLearnerId));
        request.addParam("businessType", String.valueOf(businessType));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.optJSONArray("data");
    }

    /**
     * 追评/评价
     */
    public void submitComment(JSONObject params) throws JSONException, ApiException2 {
        HttpRequest request = new HttpRequest(apiUrl + "zws/comment/submit");
        // The full request body is written to the log at error level under the DXWHttp tag before
        // the request is sent.
        Log.e("DXWHttp", "params:" + params.toString());
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
    }

    /**
     * 获取资源上传状态
     */
    public JSONObject getTaskReport(JSONArray taskReportVos) throws Exception {
        JSONObject params = new JSONObject();
        params.put("taskReportVos", taskReportVos);

        Request request = new HttpRequest(apiUrl + "ews-app/common/upload/task/getReport");
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        // Unlike the opt lookups above, getJSONObject throws JSONException when data is absent or
        // is not an object.
        return result.getJSONObject("data");
    }
}
