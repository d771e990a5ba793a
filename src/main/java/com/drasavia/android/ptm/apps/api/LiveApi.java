/*
 * Fetches learner and live-room data from the backend: the learner list, a paged list of live
 * rooms filtered by status, room entry for one learner, the current user's live info and one
 * room's detail. Each method builds a request on apiUrl, executes it through the shared HttpClient
 * and checks it with checkResponse. It then reads "data" with getJSONArray or getJSONObject, so a
 * missing data field throws JSONException instead of returning null.
 */
package com.drasavia.android.ptm.apps.api;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import org.dxw.http.GetRequest;
import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.dxw.http.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveApi extends BaseApi {

    public JSONArray getLearners() throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zuc/learners");
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONArray("data");
    }

    public JSONObject getLiveStudentPage(int status, int curPage, int pageSize) throws JSONException, ApiException2 {
        // curPage goes out twice, as page in the URL and as the pageNum parameter; status and
        // pageSize follow as parameters.
        Request request = new HttpRequest(apiUrl + "ews-app/live/room/student/page?page=" + curPage);
        request.addParam("status", String.valueOf(status));
        request.addParam("pageNum", String.valueOf(curPage));
        request.addParam("pageSize", String.valueOf(pageSize));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONObject("data");
    }



    public JSONObject enterLiveRoom(long learnerId) throws JSONException, ApiException2 {
        JSONObject params = new JSONObject();
        // learnerId is sent as a string in the body and again as studentId in the query string.
        params.put("learnerId", String.valueOf(learnerId));
        // bizType is always the string "1" for this call.
        params.put("bizType","1");
        Request request = new HttpRequest(apiUrl +"zuc/live/enterRoomLogin?studentId="+learnerId);
        request.setJsonBody(params);
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONObject("data");
    }

    /**
     * 获取当前用户的直播信息
     */
    public JSONObject getMyLiveInfo() throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "ews-app/live/user/myLiveInfo");
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONObject("data");
    }


    /**
     * 获取直播详情
     */
    public JSONObject getLiveStudentInfo(long childUserId,long id) throws JSONException, ApiException2 {
        Request request = new GetRequest(apiUrl + "ews-app/live/room/student/info");
        // The method takes childUserId first but adds id first, so argument order differs from
        // parameter order in the request.
        request.addParam("id", String.valueOf(id));
        request.addParam("childUserId",String.valueOf(childUserId));
        JSONObject result = HttpClient.getInstance().execute(request);
        checkResponse(request, result);
        return result.getJSONObject("data");
    }

}
