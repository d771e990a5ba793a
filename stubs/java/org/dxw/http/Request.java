// Stand-in for the in-house HTTP library's org.dxw.http.Request (not available): a request with
// parameters and an optional JSON body.
package org.dxw.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONObject;

/**
 * Parameters go into the query string of a GET, and of a POST that carries a JSON body; a POST
 * without a body sends them as a form. A POST with neither sends an empty JSON object.
 */
public class Request extends BaseRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final List<String[]> params = new ArrayList<>();
    private byte[] body;

    protected Request(String url, String method) {
        super(url, method);
    }

    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public void setBody(JSONObject json) {
        body = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void setJsonBody(JSONObject json) {
        setBody(json);
    }

    /** The bytes a POST sends (null for a GET). */
    public byte[] getBody() {
        if (body != null || !"POST".equals(getMethod())) {
            return body;
        }
        if (params.isEmpty()) {
            return "{}".getBytes(StandardCharsets.UTF_8);
        }
        Buffer buffer = new Buffer();
        try {
            formBody().writeTo(buffer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return buffer.readByteArray();
    }

    private boolean paramsInQuery() {
        return !"POST".equals(getMethod()) || body != null;
    }

    private FormBody formBody() {
        FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
        for (String[] p : params) {
            form.add(p[0], p[1] == null ? "" : p[1]);
        }
        return form.build();
    }

    @Override
    protected HttpUrl buildUrl() {
        HttpUrl url = super.buildUrl();
        if (!paramsInQuery() || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (String[] p : params) {
            builder.addQueryParameter(p[0], p[1]);
        }
        return builder.build();
    }

    @Override
    protected RequestBody buildBody() {
        if (!"POST".equals(getMethod())) {
            return null;
        }
        return body == null && !params.isEmpty() ? formBody() : RequestBody.create(JSON, getBody());
    }
}
